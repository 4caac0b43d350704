/*
 * Keeps the screen's selection state in integer fields and turns it into view changes.
 * draw_set_button walks its sections from top to bottom, and each section may zero fields that
 * later sections read, so one reset near the top clears everything below it. Each button pair
 * shows which of two choices (1 or 2) is picked by swapping the mybutton1 and mybutton2
 * backgrounds, and labels switch between "#aaaaaa" and "#000000" text. disableFuntionAPP reads
 * language, tab_status and the oneKHZ flags to pick one of four string arrays for spinner2, while
 * convertMonth is a standalone lookup. Both view methods need the activity's content view to hold
 * these ids, because each findViewById result is used directly.
 */
package com.valtarex.demo_8

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

// Activity that redraws its buttons and labels from the stored state, converts a
// two-digit month to its English abbreviation, and fills the spinner with the
// matching adapter.
class MyProgram : AppCompatActivity() {

    //(D)//セットボタン選択状態
    private var set = 0
    /**
     * status_2 through status_9 hold small integer section states that draw_set_button both reads
     * and rewrites, so their values after a call depend on the order of its sections as well as on
     * what was stored before.
     */
    private var status_2 = 0
    private var status_3 = 0
    private var status_4 = 0
    private var status_5 = 0
    private var status_6 = 0
    private var status_7 = 0
    private var status_8 = 0
    private var status_9 = 0
    /**
     * cw_and_rf, on_and_off and on_and_off_2 each use 0 for nothing picked and 1 or 2 for which
     * button of their pair is chosen; any other value matches no branch in draw_set_button and
     * leaves those views as they were.
     */
    private var cw_and_rf = 0
    private var on_and_off = 0
    private var on_and_off_2 = 0
    /**
     * oneKHZ_1 to oneKHZ_3 are read only by disableFuntionAPP, one per tab, and only the value 1
     * changes which spinner list is used.
     */
    private var oneKHZ_1 = 0
    private var oneKHZ_2 = 0
    private var oneKHZ_3 = 0
    /**
     * tab_status starts at 1, and both draw_set_button and disableFuntionAPP react only to 1, 2
     * and 3.
     */
    private var tab_status = 1
    /**
     * language starts empty, which equals neither "en" nor "jp", so until it is set the Japanese
     * labels and the city_list2 adapter are used.
     */
    private var language = ""

    /**
     * Every view is redrawn from the fields on each call, and several sections also reset fields,
     * so a call changes the state as well as the screen. Example: with set = 2 the set branch
     * zeroes status_3 and cw_and_rf. The cw_and_rf section then zeroes status_6 and on_and_off_2,
     * status_6 = 0 zeroes status_7, status_7 = 0 zeroes on_and_off, and on_and_off = 0 zeroes
     * status_8 and status_9. As a result, every later section is drawn in its #aaaaaa state.
     */
    fun draw_set_button() {
        //(F)//セット
        if (set == 1) {
            // set == 1 is the only branch that keeps the lower fields and shows spinner2; it does
            // not clear spinner2's selection.
            findViewById<Button>(R.id.imageView4).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.imageView4).setTextColor(Color.parseColor("#1978b2"))//青
            findViewById<TextView>(R.id.textView70).setTextColor(Color.parseColor("#000000"))
            status_2 = 1
            findViewById<Spinner>(R.id.spinner2).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.textViewSpace).setVisibility(View.VISIBLE)
        } else if (set == 2) {
            // set == 2 and the final else run the same resets and differ only in the mybutton2
            // versus mybutton1 background of imageView4.
            findViewById<Button>(R.id.imageView4).setBackgroundResource(R.drawable.mybutton2)
            findViewById<Button>(R.id.imageView4).setTextColor(Color.parseColor("#ffffff"))
            findViewById<TextView>(R.id.textView70).setTextColor(Color.parseColor("#aaaaaa"))
            status_2 = 0
            status_3 = 0
            status_4 = 0
            cw_and_rf = 0
            status_5 = 0
            status_6 = 0
            on_and_off = 0
            status_8 = 0
            on_and_off_2 = 0

            findViewById<TextView>(R.id.text_view).text = " "
            findViewById<TextView>(R.id.text_view2).text = " "

            // The selection goes back to index 0 before spinner2 is hidden, so showing it again
            // with set == 1 starts from the first item.
            findViewById<Spinner>(R.id.spinner2).setSelection(0)
            findViewById<Spinner>(R.id.spinner2).setVisibility(View.GONE)
            findViewById<TextView>(R.id.textViewSpace).setVisibility(View.GONE)
        } else { //セット選択していない
            findViewById<Button>(R.id.imageView4).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.imageView4).setTextColor(Color.parseColor("#ffffff"))
            findViewById<TextView>(R.id.textView70).setTextColor(Color.parseColor("#aaaaaa"))
            status_2 = 0
            status_3 = 0
            status_4 = 0
            cw_and_rf = 0
            status_5 = 0
            status_6 = 0
            on_and_off = 0
            status_8 = 0
            on_and_off_2 = 0

            findViewById<TextView>(R.id.text_view).text = " "
            findViewById<TextView>(R.id.text_view2).text = " "

            findViewById<Spinner>(R.id.spinner2).setSelection(0)
            findViewById<Spinner>(R.id.spinner2).setVisibility(View.GONE)
            findViewById<TextView>(R.id.textViewSpace).setVisibility(View.GONE)
        }

        //(F)//イメージ照射日
        if (status_3 == 0) {
            // status_3 is only read in this method, never set to 1 or 2, and the set branches
            // above force it to 0 whenever set is not 1.
            findViewById<TextView>(R.id.textView70).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.linearLayout4).setVisibility(View.GONE)
            findViewById<TextView>(R.id.textspinner3).setVisibility(View.GONE)
            findViewById<TextView>(R.id.textView6).setTextColor(Color.parseColor("#aaaaaa"))
            // Zeroing cw_and_rf makes the next section take its reset branch, which clears
            // status_4, status_5, status_6, on_and_off and on_and_off_2 and blanks both text
            // views; status_3 == 1 does the same.
            cw_and_rf = 0
        } else if (status_3 == 1) {
            findViewById<TextView>(R.id.textView70).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.linearLayout4).setVisibility(View.VISIBLE)

            findViewById<TextView>(R.id.textView6).setTextColor(Color.parseColor("#aaaaaa"))
            cw_and_rf = 0
        } else if (status_3 == 2) {
            findViewById<TextView>(R.id.textView70).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.linearLayout4).setVisibility(View.VISIBLE)

            // Only status_3 == 2 leaves cw_and_rf untouched, so the cw_and_rf choice survives only
            // in this state.
            findViewById<TextView>(R.id.textView6).setTextColor(Color.parseColor("#000000"))
        }


        //(F)//【３】Ｃｗ and RF 生成
        if (cw_and_rf == 0) {
            // imageView7 gets its background here and again in the status_6 and status_7 sections.
            // The last write wins, so with status_6 = 1 and status_7 = 1 it ends as table, not
            // table_arro.
            findViewById<Button>(R.id.button9).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button8).setBackgroundResource(R.drawable.mybutton1)
            findViewById<TextView>(R.id.textView11).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<ConstraintLayout>(R.id.imageView7).setBackgroundResource(R.drawable.table)
            // These resets run before the later sections read the same fields, which stops a stale
            // on_and_off_2 or on_and_off from redrawing a chosen button.
            status_4 = 0
            status_5 = 0
            status_6 = 0
            on_and_off = 0
            on_and_off_2 = 0

            findViewById<TextView>(R.id.text_view).text = " "//空白
            findViewById<TextView>(R.id.text_view2).text = " "

        } else if (cw_and_rf == 1) {
            // Value 1 highlights button9 and value 2 highlights button8; either way status_4
            // becomes 1.
            findViewById<Button>(R.id.button9).setBackgroundResource(R.drawable.mybutton2)
            findViewById<Button>(R.id.button8).setBackgroundResource(R.drawable.mybutton1)
            findViewById<TextView>(R.id.textView11).setTextColor(Color.parseColor("#000000"))
            status_4 = 1
        } else if (cw_and_rf == 2) {
            findViewById<Button>(R.id.button9).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button8).setBackgroundResource(R.drawable.mybutton2)
            findViewById<TextView>(R.id.textView11).setTextColor(Color.parseColor("#000000"))
            status_4 = 1
        }

        //(F)//【４】ＯＮｏｒＯＦＦ生成
        if (on_and_off_2 == 0) {
            findViewById<Button>(R.id.button13).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button12).setBackgroundResource(R.drawable.mybutton1)

            // status_5 follows on_and_off_2: it is 0 when nothing is picked and 1 for either
            // button.
            status_5 = 0
            findViewById<TextView>(R.id.textView9).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<ConstraintLayout>(R.id.imageView10).setBackgroundResource(R.drawable.table)
        } else if (on_and_off_2 == 1) {
            findViewById<Button>(R.id.button13).setBackgroundResource(R.drawable.mybutton2)
            findViewById<Button>(R.id.button12).setBackgroundResource(R.drawable.mybutton1)

            status_5 = 1
            findViewById<TextView>(R.id.textView9).setTextColor(Color.parseColor("#000000"))
            // imageView10 set to table_arro here is overwritten to table by the status_6 == 1
            // section further down.
            findViewById<ConstraintLayout>(R.id.imageView10).setBackgroundResource(R.drawable.table_arro)
        } else if (on_and_off_2 == 2) {
            findViewById<Button>(R.id.button13).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button12).setBackgroundResource(R.drawable.mybutton2)

            status_5 = 1
            findViewById<TextView>(R.id.textView9).setTextColor(Color.parseColor("#000000"))
            findViewById<ConstraintLayout>(R.id.imageView10).setBackgroundResource(R.drawable.table_arro)
        }

        //(F)//イメージ照射 生成
        if (status_6 == 0) {
            findViewById<TextView>(R.id.textView8).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<ConstraintLayout>(R.id.imageView7).setBackgroundResource(R.drawable.table)
            // Clearing status_7 here means the next section then zeroes on_and_off.
            status_7 = 0
        } else if (status_6 == 1) {
            findViewById<ConstraintLayout>(R.id.imageView7).setBackgroundResource(R.drawable.table_arro)
            findViewById<ConstraintLayout>(R.id.imageView10).setBackgroundResource(R.drawable.table)
            findViewById<TextView>(R.id.textView8).setTextColor(Color.parseColor("#000000"))
        }


        //(F)//【５】 生成
        if (status_7 == 0) {
            findViewById<TextView>(R.id.textView10).setTextColor(Color.parseColor("#aaaaaa"))
            // on_and_off is zeroed before the interval section reads it, so both button11 and
            // button10 fall back to mybutton1 when status_7 is 0.
            on_and_off = 0
        } else if (status_7 == 1) {
            findViewById<ConstraintLayout>(R.id.imageView7).setBackgroundResource(R.drawable.table)
            findViewById<TextView>(R.id.textView10).setTextColor(Color.parseColor("#000000"))
        }

        //(F)//周期間隔 生成
        if (on_and_off == 0) {
            // This follows the same pair pattern: on_and_off 1 highlights button11 and 2
            // highlights button10. Either choice sets status_8 to 1 and gives textView12 and
            // textView14 #000000 text.
            findViewById<Button>(R.id.button11).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button10).setBackgroundResource(R.drawable.mybutton1)
            status_8 = 0
            status_9 = 0
            findViewById<TextView>(R.id.textView12).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<TextView>(R.id.textView14).setTextColor(Color.parseColor("#aaaaaa"))
        } else if (on_and_off == 1) {
            findViewById<Button>(R.id.button11).setBackgroundResource(R.drawable.mybutton2)
            findViewById<Button>(R.id.button10).setBackgroundResource(R.drawable.mybutton1)
            status_8 = 1
            findViewById<TextView>(R.id.textView12).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.textView14).setTextColor(Color.parseColor("#000000"))
        } else if (on_and_off == 2) {
            findViewById<Button>(R.id.button11).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button10).setBackgroundResource(R.drawable.mybutton2)
            status_8 = 1
            findViewById<TextView>(R.id.textView12).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.textView14).setTextColor(Color.parseColor("#000000"))
        }


//(F)//次へボタン生成
        if (tab_status == 1) {
            // The text is first set in Japanese and then replaced when language is "en"; any other
            // language value, including the empty default, keeps the Japanese text.
            findViewById<TextView>(R.id.textView12).text = "次へ"
            if(language=="en"){
                findViewById<TextView>(R.id.textView12).text = "NEXT"
            }
            // textView14 is shown only on tab 2; tabs 1 and 3 hide it.
            findViewById<TextView>(R.id.textView14).setVisibility(View.GONE)
        } else if (tab_status == 2) {
            findViewById<TextView>(R.id.textView12).text = "次へ"
            if(language=="en"){
                findViewById<TextView>(R.id.textView12).text = "NEXT"
            }
            findViewById<TextView>(R.id.textView14).setVisibility(View.VISIBLE)
        } else if (tab_status == 3) {
            findViewById<TextView>(R.id.textView14).setVisibility(View.GONE)
            // Tab 3 swaps textView12's text for the confirmation label. A tab_status outside 1 to
            // 3 leaves textView12's text and textView14's visibility as they were.
            findViewById<TextView>(R.id.textView12).text = "確認画面"
            if(language=="en"){
                findViewById<TextView>(R.id.textView12).text = "Confirmation"
            }
        }


    }


    //(Ｆ)//月を英語表記に変更する関数（該当しない場合はそのまま返す）
    fun convertMonth(str: String): String {
        // The match is on the exact two-character string, so "07" becomes "Jul", but "7", "13" or
        // an empty string is returned unchanged.
        var resultMonth = str
        if (str == "01") resultMonth = "Jan"
        else if (str == "02") resultMonth = "Feb"
        else if (str == "03") resultMonth = "Mar"
        else if (str == "04") resultMonth = "Apr"
        else if (str == "05") resultMonth = "May"
        else if (str == "06") resultMonth = "Jun"
        else if (str == "07") resultMonth = "Jul"
        else if (str == "08") resultMonth = "Aug"
        else if (str == "09") resultMonth = "Sep"
        else if (str == "10") resultMonth = "Oct"
        else if (str == "11") resultMonth = "Nov"
        else if (str == "12") resultMonth = "Dec"
        return resultMonth
    }

    //(F)//言語とタブの状態に合わせてスピナーの中身を切り替える
    fun disableFuntionAPP() {
        // Each call builds a fresh adapter and replaces spinner2's adapter with it, so the list
        // only updates when this is called after language, tab_status or a oneKHZ flag changes.
        val context: Context = this
        var adapter: ArrayAdapter<CharSequence> =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
            ArrayAdapter.createFromResource(
                context,
                R.array.city_list2,
                android.R.layout.simple_spinner_dropdown_item
            )

        // The base choice is city_list2, or city_list when language is "en"; the branches below
        // can replace it.
        if(language=="en") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list,
                    android.R.layout.simple_spinner_dropdown_item
                )
        }


        // Only the flag for the current tab counts. With tab_status = 2, oneKHZ_2 = 1 and language
        // "en" the result is city_list3, but with tab_status = 2 and only oneKHZ_1 = 1 no branch
        // matches and city_list stays. Because these branches need "jp" or "en", the empty default
        // language never reaches city_list3 or city_list4.
        if (tab_status == 1 && oneKHZ_1 == 1 && language == "jp") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list4,
                    android.R.layout.simple_spinner_dropdown_item
                )
        } else if (tab_status == 1 && oneKHZ_1 == 1 && language == "en") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list3,
                    android.R.layout.simple_spinner_dropdown_item
                )
        } else if (tab_status == 2 && oneKHZ_2 == 1 && language == "jp") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list4,
                    android.R.layout.simple_spinner_dropdown_item
                )
        } else if (tab_status == 2 && oneKHZ_2 == 1 && language == "en") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list3,
                    android.R.layout.simple_spinner_dropdown_item
                )
        } else if (tab_status == 3 && oneKHZ_3 == 1 && language == "jp") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list4,
                    android.R.layout.simple_spinner_dropdown_item
                )
        } else if (tab_status == 3 && oneKHZ_3 == 1 && language == "en") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list3,
                    android.R.layout.simple_spinner_dropdown_item
                )
        }

        // The dropdown layout is set to the same simple_spinner_dropdown_item used for the closed
        // item, so both views share one layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = findViewById<Spinner>(R.id.spinner2)//(Q)(スピナーのIDを指定)
        //(Q)(スピナーにアダプタをセット)
        spinner.setAdapter(adapter)
    }
}
