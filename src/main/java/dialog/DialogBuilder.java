/*
 * Builds and shows an AlertDialog from a DialogOptions filled through chained setters. show()
 * creates the dialog, shows it, then replaces the confirm button's click handling so closing on
 * confirm follows the options. Both buttons report back through the one AdCallback, which may be
 * null.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import callback.AdCallback;

/**
 * Shows a prompt on the activity: a title, a text and one or two buttons. Mode 1 shows the primary
 * button alone; any other mode adds the secondary one.
 */
public final class DialogBuilder {
    private DialogBuilder() {
    }

    /**
     * Since mode is an int that defaults to 0, options that never call setMode get both buttons;
     * only setMode(1) gives the single-button prompt.
     */
    public static AlertDialog show(DialogOptions options) {
        // A null cancelable counts as false, so the dialog cannot be dismissed with back or an
        // outside tap unless setCancelable(true) was called.
        AlertDialog.Builder builder = new AlertDialog.Builder(options.activity)
                .setTitle(options.title)
                .setMessage(options.content)
                .setCancelable(Boolean.TRUE.equals(options.cancelable))
                .setPositiveButton(options.primaryButton, null);
        // The secondary button keeps AlertDialog's own behaviour of closing the dialog after its
        // listener runs, so onCancel fires with the dialog already going away.
        if (options.mode != 1) {
            builder.setNegativeButton(options.secondaryButton, (dialog, which) -> {
                if (options.callback != null) {
                    options.callback.onCancel();
                }
            });
        }
        AlertDialog dialog = builder.create();
        // The confirm button is wired after show so the dialog stays up unless dismissOnConfirm.
        dialog.show();
        // getButton only has a button once the dialog has been shown, which is why this step comes
        // after show(); setting a listener here also replaces the one that would close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Dismissal happens before onConfirm, so the callback runs with the dialog already
            // closed when dismissOnConfirm is true.
            if (Boolean.TRUE.equals(options.dismissOnConfirm)) {
                dialog.dismiss();
            }
            if (options.callback != null) {
                options.callback.onConfirm();
            }
        });
        return dialog;
    }

    public static class DialogOptions {
        String title;
        String content;
        Activity activity;
        String primaryButton;
        String secondaryButton;
        int mode;
        Boolean cancelable;
        Boolean dismissOnConfirm;
        AdCallback callback;

        public DialogOptions setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogOptions setContent(String content) {
            this.content = content;
            return this;
        }

        public DialogOptions setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public DialogOptions setPrimaryButton(String primaryButton) {
            this.primaryButton = primaryButton;
            return this;
        }

        public DialogOptions setSecondaryButton(String secondaryButton) {
            this.secondaryButton = secondaryButton;
            return this;
        }

        public DialogOptions setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public DialogOptions setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogOptions setDismissOnConfirm(Boolean dismissOnConfirm) {
            this.dismissOnConfirm = dismissOnConfirm;
            return this;
        }

        public DialogOptions setCallback(AdCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
