package net.obsavan.android.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import net.obsavan.android.Constants
import net.obsavan.android.R
import net.obsavan.android.activity.BaseActivity

/**
 * Contact screen (opened from the premium screen's error dialog): how to reach support, with a
 * button to the questions page.
 */
class ContactActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.title_contact)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<Button>(R.id.contact_open_questions).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.questionsUrl)))
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, ContactActivity::class.java)

        /** The contact screen for one manual page (deep links with a manual_id). */
        fun createManualIntent(context: Context, manualId: Int): Intent =
            createIntent(context).putExtra("manual_id", manualId)

        /** The contact screen for one question of a genre (deep links with question_id and genre_id). */
        fun createQuestionIntent(context: Context, questionId: Int, genreId: Int): Intent =
            createIntent(context).putExtra("question_id", questionId).putExtra("genre_id", genreId)
    }
}
