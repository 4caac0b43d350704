/*
 * Shows a disclaimer screen whose text switches between Japanese and English when an image is
 * tapped, then asks for approval in a dialog worded in the current language. Both click listeners
 * capture the same local language variable, so the toggle's latest state decides the dialog text
 * and the "LANGUAGE" extra sent to MainActivity. Approving starts MainActivity and finishes this
 * screen; declining only closes the dialog and leaves the user here.
 */
package com.valtarex.demo_8

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

class Disclaimer : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disclaimer)
        // The intent is built once and reused; the language extra is added only at approval time,
        // so it holds whatever language was active when the user approved.
        val intent = Intent(this,MainActivity::class.java)
        // Only "jp" or "en" are ever assigned. It is a var captured by both listeners so each
        // toggle is seen by the dialog code. Starting at "jp" means the first tap shows English.
        var language: String? = "jp"
        findViewById<ImageView>(R.id.changelage).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Toggle step: "en" switches to the Japanese text with the laguage2 background,
                // and any other value switches to English with laguage1. Example: jp, tap, en,
                // tap, jp.
                if(language == "en"){
                    findViewById<ImageView>(R.id.changelage).setBackgroundResource(R.drawable.laguage2)
                    language = "jp"
                    findViewById<TextView>(R.id.message).text = "ライフライフへようこそ！\n" +
                            "\n" +
                            "ライフライフは、正しい共振周波数を提供する非医療型周波数発生システムです。 ライフライフをあなただけの健康プログラムの調整が可能な、携帯型健康アドバイザーとしてご利用ください。\n" +
                            "\n" +
                            "警告 \n" +
                            "ライフライフは非医療専門家が治療として使用することはできません。 病原菌の振動に対する周波数のサンプルとしてのみ提供されています。\n" +
                            "\n" +
                            "RIFE RIFEはExample Corpの許可なしに使用することはできません。 違反者に対しては、訴訟などの法的手続きを検討します。\n" +
                            "\n" +
                            "免責事項 \n" +
                            "本ソフトウェア及びハードウェアーの共振周波数を健康増進の参考にしてください。医療診断や医療用には絶対に使用しないでください。 このソフトウェアの周波数発振は、通常の医療用品に置き換えることはできません。共振周波数を非医学的参考資料としてお楽しみになることを前提としてご利用ください。\n" +
                            "\n" +
                            "このソフトウェアに含まれるすべてのデータ、商標、ロゴ、グラフィック画像、ビデオ、オーディオファイル、リンク、およびその他の資料は参考用であり、その権利はExample Corpに帰属します。また、これらのデータは随時更新されます。データの正確さは可能な限り維持するものの、100％の正確さを保証するものではありません。\n" +
                            "RIFE LIFEはあくまでも実験及び参考用の製品です。例えこれらの装置に欠陥があったとしても当社が責任を負うものではありません。本ソフトウェア及びハードウェアを使用したことにより生じたいかなる損害についても、当社は一切の責任を負いません。\n" +
                            "このソフトウェア及びハードウェアの全てのコンテンツや資料は国際的な知的財産法によって保護され、著作権はExample Corpに帰属します。よって、コンテンツや資料の不正使用は権利の侵害となります。当社の許可なく、本機、本ソフトウェアの写真および文章の全部または一部を使用、コピー、販売、送信、修正、出版、保管、その他の目的で利用することはできません。\" \n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            "\n"
                }else{
                    // The first tap always lands here because language starts as "jp".
                    findViewById<ImageView>(R.id.changelage).setBackgroundResource(R.drawable.laguage1)
                    language = "en"
                    findViewById<TextView>(R.id.message).text = "Disclaimer\n" +
                            "\n" +
                            "Use the measurement results of this software as a reference for health promotion. Please never use for medical diagnosis and medical use. frequency analysis of this software can not be replaced by any regular medical items.\n" +
                            "\n" +
                            "Please use as a premise that you enjoy the analysis result as a nonmedical reference.\n" +
                            "\n" +
                            "All data, trademarks, logos, graphic images, videos, audio files, links, and other materials in this software are for reference only. Example Corp. will update the data fromtime to time.While maintaining the accuracy of the data as much as possible, it does not guarantee 100%\n" +
                            "\n" +
                            "accuracy. RIFE LIFE is for reference only. We are not responsible for any mistakes or errors. The Company will not give any person anydamages caused by using the software. All materials of this software is protected by international intellectual property laws.\n" +
                            "\n" +
                            "The copyright is owned by Example Corp. and any unauthorized use of materials is an infringement. Without the Company's authorization, the picture and text of the software. inwhole or in part, may amended, published, stored or otherwise utilized for anything\" \n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            "\n"
                }
            }

        })

        // Tapping this text opens the approval dialog. The message and buttons are chosen from the
        // language value at the moment of the tap.
        findViewById<TextView>(R.id.textView46).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // A new builder is made on each tap, so a dialog never keeps buttons from an
                // earlier language.
                val builder = AlertDialog.Builder(this@Disclaimer)
                    // This check and the "jp" check below are separate ifs. Because language only
                    // ever holds "en" or "jp", exactly one of them configures the builder.
                    if(language == "en"){
                        builder.setMessage("Are you sure want to approve ?")
                        builder.setPositiveButton("Approve", object : DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // The dialog is closed before navigating away from the activity
                                // that owns it.
                                dialog!!.cancel()
                                // putExtra replaces any earlier "LANGUAGE" value on the shared
                                // intent, so only the latest choice is sent.
                                intent.putExtra("LANGUAGE", language)
                                startActivity(intent)
                                // Finishing removes the disclaimer from the back stack, so Back
                                // from MainActivity does not return here.
                                finish()
                            }

                        })
                        // The neutral button only dismisses the dialog. The user can toggle the
                        // language and open the dialog again.
                        builder.setNeutralButton("Not approve", object : DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog!!.cancel()
                            }

                        })
                    }
                // Same flow as the English branch, with Japanese labels; approving also passes
                // "jp" as the extra.
                if(language == "jp"){
                    builder.setMessage("本当に承認しますか？")
                    builder.setPositiveButton("承認する", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog!!.cancel()
                            intent.putExtra("LANGUAGE",language)
                            startActivity(intent)
                            finish()
                        }

                    })
                    builder.setNeutralButton("承認しない", object : DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog!!.cancel()
                        }

                    })
                }
                // Shows the dialog with the message and buttons set by whichever branch matched.
                builder.show()
            }

        })
    }

}
