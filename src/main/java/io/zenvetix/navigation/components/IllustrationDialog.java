/*
 * Shows a modal dialog with an illustration, a title, a body text, a confirm button and an
 * optional cancel button, all bound to the owner activity. The constructor only stores the values,
 * and init copies them into the inflated layout when the framework calls onCreate, so changing the
 * fields after that has no effect on the views. show and hide do nothing once the owner activity
 * is finishing or destroyed.
 */
package io.zenvetix.navigation.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.databinding.ZenvetixNavigationIllustrationDialogBinding;
import io.zenvetix.navigation.utils.Utility;

import java.util.Optional;

@SuppressWarnings("unused")
public class IllustrationDialog extends Dialog {
    ZenvetixNavigationIllustrationDialogBinding binding;
    int illustrationId;
    String title;
    String text;
    String actionText;
    String cancelText;
    Runnable action;
    private Activity ownerActivity;

    public IllustrationDialog(@NonNull Context context,
                              int illustrationId,
                              String title,
                              String text,
                              String actionText,
                              String cancelText,
                              Runnable action) {
        super(context, R.style.CustomDialogTheme);

        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // kept so show and hide can check whether it is still alive.
        ownerActivity = (Activity) context;

        this.illustrationId = illustrationId;

        this.title = title;

        this.text = text;

        this.actionText = actionText;

        this.cancelText = cancelText;

        this.action = action;
    }


    /**
     * Runs once from onCreate, so binding stays null until the dialog has been created.
     */
    private void init() {
        binding = ZenvetixNavigationIllustrationDialogBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());

        binding.illustration.setImageResource(illustrationId);

        binding.title.setText(title);

        binding.text.setText(text);

        Optional.ofNullable(getWindow())
                .ifPresent(window -> {
                    window.setBackgroundDrawableResource(android.R.color.transparent);

                    // Width is the x of Utility.getScreenSize minus the _50sdp dimension, and
                    // height wraps the content; for example, a 1080 px screen and a 100 px
                    // dimension give a 980 px wide dialog.
                    window.setLayout(Utility.getScreenSize(getContext()).x - (int) getContext().getResources().getDimension(com.intuit.sdp.R.dimen._50sdp), ViewGroup.LayoutParams.WRAP_CONTENT);

                    final WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
                    windowLayoutParams.copyFrom(window.getAttributes());
                    // Together with FLAG_DIM_BEHIND, this darkens the activity behind the dialog
                    // by half.
                    windowLayoutParams.dimAmount = 0.5f;
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    window.setAttributes(windowLayoutParams);
                });

        binding.getRoot().setBackgroundResource(R.drawable.zenvetix_navigation_rounded_corner_white);

        // The close button and the back key only hide the dialog, while the cancel button
        // dismisses it.
        binding.close.setOnClickListener(view -> {
            hide();
        });

        binding.confirm.setText(actionText);

        binding.cancelButton.setText(cancelText);

        binding.confirm.setOnClickListener(view -> {
            // A null action is skipped, so the confirm button then only hides the dialog.
            Optional.ofNullable(action).ifPresent(Runnable::run);
            hide();
        });

        // Passing a null cancelText removes the cancel button from the layout entirely.
        if (cancelText == null) binding.cancelButton.setVisibility(View.GONE);
        else binding.cancelButton.setVisibility(View.VISIBLE);

        binding.cancelButton.setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    public void show() {
        // The call is skipped while the activity is finishing or destroyed, so no window is shown
        // for an activity that is going away.
        Optional.ofNullable(ownerActivity)
                .filter(activity -> !activity.isDestroyed())
                .filter(activity -> !activity.isFinishing())
                .ifPresent(activity -> super.show());
    }

    @Override
    public void hide() {
        Optional.ofNullable(ownerActivity)
                .filter(activity -> !activity.isDestroyed())
                .filter(activity -> !activity.isFinishing())
                .ifPresent(activity -> super.hide());
    }

    @Override
    public void onBackPressed() {
        // Back is routed through hide so that it gets the same activity check and does not cancel
        // the dialog.
        hide();
    }
}
