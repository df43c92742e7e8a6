package org.cyvirix.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A progress dialog showing the "text" argument.
 */
public class ProcessDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        Bundle args = getArguments();
        // Missing arguments or a missing "text" key show an empty message.
        dialog.setMessage(args != null ? args.getString("text", "") : "");
        dialog.setIndeterminate(true);
        // Set on the fragment, not the dialog, so neither back nor an outside tap dismisses it;
        // the owner must dismiss it.
        setCancelable(false);
        return dialog;
    }
}
