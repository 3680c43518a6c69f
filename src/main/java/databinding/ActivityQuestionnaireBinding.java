/*
 * View binding with a single inflate, which builds the LinearLayout-rooted tree without a parent
 * and calls bind. bind fetches the toolbar, question list and submit button and throws a
 * NullPointerException if any of the three is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.obsavan.android.R;

/**
 * Holds the views of the activity_questionnaire layout; every view is required.
 */
public final class ActivityQuestionnaireBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView questionList;

  @NonNull
  public final Button submitButton;

  private ActivityQuestionnaireBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull RecyclerView questionList, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.questionList = questionList;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes produce no LayoutParams, so whatever
    // later adds it to a parent decides its size.
    return bind(inflater.inflate(R.layout.activity_questionnaire, null, false));
  }

  @NonNull
  public static ActivityQuestionnaireBinding bind(@NonNull View rootView) {
    // View.findViewById checks the root itself and all its descendants, so each id may sit at any
    // depth.
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    RecyclerView questionList = rootView.findViewById(R.id.question_list);
    Button submitButton = rootView.findViewById(R.id.submit_button);
    // All three lookups run before one shared check, and the message is the same whichever view is
    // missing.
    if (toolbar == null || questionList == null || submitButton == null) {
      throw new NullPointerException("Missing required view in activity_questionnaire");
    }
    return new ActivityQuestionnaireBinding((LinearLayout) rootView, toolbar, questionList, submitButton);
  }
}
