/*
 * Start screen that sends the user to one of four activities: Frequency, MyProgram, Super and
 * calendar. The language code arrives as the LANGUAGE extra and is stored in language. It sets
 * this screen's labels and is forwarded with every launch, so each screen receives the same code.
 * button7 opens an information dialog whose text comes from the layout for English and is replaced
 * in code for "jp".
 */
package com.valtarex.demo_8

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.valtarex.demo_8.db.DatabaseHandler

class MainActivity : AppCompatActivity() {
    /**
     * Created in onCreate with this activity as its context.
     */
    var dbHandler: DatabaseHandler? = null

    /**
     * Filled from the intent by set_language. The click handlers read it when tapped, not when
     * they are attached.
     */
    var language = ""
    var MY_IGNORE_OPTIMIZATION_REQUEST = 101

    var x = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        dbHandler = DatabaseHandler(this)

        // set_button runs before set_language. This order works because the handlers read language
        // only at click time, after onCreate has finished.
        set_button()
        set_language()
    }

    fun set_language(){
        // The !! throws if the starting intent carries no LANGUAGE extra, so whatever launches
        // this activity must supply it.
        language = intent.getStringExtra("LANGUAGE")!!

        // Only "en" and "jp" change the labels; any other code leaves the layout's own text in
        // place.
        if (language == "en"){
            findViewById<TextView>(R.id.textView).text = "Execution type selection"
            findViewById<TextView>(R.id.textView2).text = "Frequency search"
            findViewById<TextView>(R.id.textView3).text = "My program"
            findViewById<TextView>(R.id.textView4).text = "Super sweep"
            findViewById<TextView>(R.id.textView5).text = "Calendar"
        }else if (language == "jp"){
            findViewById<TextView>(R.id.textView).text = "実行種類の選択 "
            findViewById<TextView>(R.id.textView2).text = "周波数選択"
            findViewById<TextView>(R.id.textView3).text = "マイプログラム"
            findViewById<TextView>(R.id.textView4).text = "スーパースイープ"
            findViewById<TextView>(R.id.textView5).text = "カレンダー"
        }
    }


    fun set_button(){
        // Each intent is built once and reused across clicks. putExtra on a later click overwrites
        // the earlier LANGUAGE value rather than adding a second one.
        val frequencyIntent = Intent(this, Frequency::class.java)
        val myProgramIntent = Intent(this, MyProgram::class.java)
        val superIntent = Intent(this, Super::class.java)
        val calendarIntent = Intent(this, calendar::class.java)

        // The four tiles follow the same pattern: attach the current language, then start the
        // matching activity.
        findViewById<LinearLayout>(R.id.button3).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                frequencyIntent.putExtra("LANGUAGE", language)
                startActivity(frequencyIntent)
            }
        })

        findViewById<LinearLayout>(R.id.button4).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                myProgramIntent.putExtra("LANGUAGE", language)
                startActivity(myProgramIntent)
            }
        })

        findViewById<LinearLayout>(R.id.button5).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                superIntent.putExtra("LANGUAGE", language)
                startActivity(superIntent)
            }
        })

        findViewById<LinearLayout>(R.id.button6).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                calendarIntent.putExtra("LANGUAGE", language)
                startActivity(calendarIntent)
            }
        })


        findViewById<Button>(R.id.button7).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val inflaterBuilder = AlertDialog.Builder(this@MainActivity)
                val inflater = LayoutInflater.from(this@MainActivity)
                val dialogView = inflater.inflate(R.layout.information_frequency, null)

                val inflater_t = LayoutInflater.from(this@MainActivity)
                val dialogView_t = inflater_t.inflate(R.layout.title, null)
                // dialog5 is kept so the close icon below can dismiss this exact dialog instance.
                val dialog5 = inflaterBuilder.setCustomTitle(dialogView_t).setView(dialogView).setTitle("Information").show()

                // For "jp" the two title views swap visibility and each text view receives
                // Japanese text. For every other language the text from the layouts stays.
                if(language == "jp") {
                    dialogView_t.findViewById<TextView>(R.id.textViewtitle1).visibility = View.GONE
                    dialogView_t.findViewById<TextView>(R.id.textViewtitle2).visibility = View.VISIBLE

                    dialogView.findViewById<TextView>(R.id.textView57).text =  "最初にどのような形で再生や閲覧\nを行うかを以下の項目から選択します。\n"
                    dialogView.findViewById<TextView>(R.id.textView58).text =  "周波数検索"
                    dialogView.findViewById<TextView>(R.id.textView59).text =  "検索により、お好みの周波数 グループを\n選択し任意のモードで 再生します。\n\n"
                    dialogView.findViewById<TextView>(R.id.textView60).text =  "マイプログラム"
                    dialogView.findViewById<TextView>(R.id.textView61).text = "３つまでの周波数グループを 自由に組み合わ\nせて再生できます。 ３つ組み合わせた場合の\n最長再生 時間は6時間です。\n\n"
                    dialogView.findViewById<TextView>(R.id.textView62).text =  "スーパースイープ"
                    dialogView.findViewById<TextView>(R.id.textView63).text = "ここには、２つの優れたスイープが用意されています。\n\n ライフ博士のスイープ\n合計再生時間：約１時間6分\n全周波数スイープ\n合計再生時間：約2時間46分\nどちらかを選んで再生できます。\n\n"
                    dialogView.findViewById<TextView>(R.id.textView64).text =  "カレンダー"
                    dialogView.findViewById<TextView>(R.id.textView65).text =  "再生時に「記録」をONにすることで過去に\n行った再生詳細を閲覧 することができます。 "
                }
                // Of the five scroll sections in information_frequency, only scroll_main is shown.
                // The other four are hidden each time this dialog opens.
                dialogView.findViewById<ScrollView>(R.id.scroll_main).visibility = View.VISIBLE
                dialogView.findViewById<ScrollView>(R.id.scroll_fre).visibility = View.GONE
                dialogView.findViewById<ScrollView>(R.id.scroll_super).visibility = View.GONE
                dialogView.findViewById<ScrollView>(R.id.scroll_super2).visibility = View.GONE
                dialogView.findViewById<ScrollView>(R.id.scroll_mycom).visibility = View.GONE

                // Tapping the close icon dismisses dialog5 and changes no other state.
                dialogView.findViewById<ImageView>(R.id.info_close).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        dialog5.dismiss()
                    }

                })
            }
        })
    }


}
