/*
 * View binding for the mail verification check layout. inflate builds the layout and finds its
 * three buttons by id, so the dialog can set their listeners without further lookups. The
 * ScrollView root is reachable only through getRoot.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.obsavan.android.R;

/**
 * View binding of the "did the verification mail arrive?" dialog: its three buttons on a
 * ScrollView root.
 */
public final class MailVerificationCheckBinding implements ViewBinding {
    @NonNull
    public final Button verifiedButton;

    @NonNull
    public final Button notReceivedButton;

    @NonNull
    public final Button negativeButton;

    @NonNull
    private final ScrollView rootView;

    private MailVerificationCheckBinding(@NonNull ScrollView rootView, @NonNull Button verifiedButton,
            @NonNull Button notReceivedButton, @NonNull Button negativeButton) {
        this.rootView = rootView;
        this.verifiedButton = verifiedButton;
        this.notReceivedButton = notReceivedButton;
        this.negativeButton = negativeButton;
    }

    @NonNull
    public static MailVerificationCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The root is added to the parent only when
        // attachToParent is set.
        View root = inflater.inflate(R.layout.mail_verification_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout's root must be a ScrollView for the cast to hold.
        return new MailVerificationCheckBinding((ScrollView) root, root.findViewById(R.id.verifiedButton),
                root.findViewById(R.id.notReceivedButton), root.findViewById(R.id.negativeButton));
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
