package net.obsavan.android.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import adapter.QuestionExpandableListAdapter
import livedata.observe
import net.obsavan.android.Constants
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.viewmodel.QuestionIndexViewModel
import provider.ViewModelFactoryProvider

/**
 * Contact screen (opened from the premium screen's error dialog): how to reach support, with a
 * button to the questions page; below it the question categories and their genres, each genre
 * opening its contact form (QuestionDetailFragment). A manual page's or a question's link opens
 * that form at once.
 */
class ContactActivity : BaseActivity(), QuestionDetailFragment.Callback {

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
        if (savedInstanceState != null) return
        val manualId = intent.getIntExtra("manual_id", 0)
        val genreId = intent.getIntExtra("genre_id", 0)
        when {
            manualId > 0 -> showDetail(QuestionDetailFragment.newManualInstance(manualId))
            genreId > 0 -> showDetail(
                QuestionDetailFragment.newInstance(intent.getIntExtra("question_id", 0), 0, "", genreId, "")
            )
            else -> showIndex()
        }
    }

    /** The categories and genres the server lists; a genre opens its contact form. */
    private fun showIndex() {
        val viewModel = ViewModelProvider(this, ViewModelFactoryProvider(application as ZaimApplication))[QuestionIndexViewModel::class.java]
        val list = findViewById<ExpandableListView>(R.id.contact_question_index)
        observe(viewModel.indexData, this) { index ->
            val adapter = QuestionExpandableListAdapter(this, index.categories, index.groupedGenres)
            list.setAdapter(adapter)
            list.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
                val category = adapter.getGroup(groupPosition)
                val genre = adapter.getChild(groupPosition, childPosition) ?: return@setOnChildClickListener false
                showDetail(QuestionDetailFragment.newInstance(null, category.id, category.name, genre.id, genre.name))
                true
            }
        }
        viewModel.loadIndex()
    }

    private fun showDetail(fragment: QuestionDetailFragment) {
        findViewById<View>(R.id.contact_question_index).visibility = View.GONE
        findViewById<View>(R.id.contact_question_detail).visibility = View.VISIBLE
        supportFragmentManager.beginTransaction().replace(R.id.contact_question_detail, fragment).commit()
    }

    /** The message was sent: the contact screen closes. */
    override fun onFinishSend() {
        finish()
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
