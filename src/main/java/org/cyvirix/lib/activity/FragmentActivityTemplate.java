package org.cyvirix.lib.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base screen: a progress dialog that subclasses show and dismiss around long work.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    protected ProcessDialogFragment dlg;

    public void showProcessDialog() {
        // At most one dialog is shown. Once state is saved, showing a fragment dialog would throw,
        // so the call does nothing.
        if (dlg != null || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        dlg = new ProcessDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", "processing");
        dlg.setArguments(args);
        dlg.show(getSupportFragmentManager(), "process");
    }

    public void dismissProcessDialog() {
        if (dlg == null) {
            return;
        }
        if (!getSupportFragmentManager().isStateSaved()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(dlg);
            ft.commitAllowingStateLoss();
        }
        // Cleared in every case, so the next showProcessDialog makes a new dialog.
        dlg = null;
    }

    public void onTemplateRefresh() {
    }
}
