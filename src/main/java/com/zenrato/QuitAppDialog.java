/*
 * Builds a confirmation dialog for leaving the app. Its layout holds a checkbox for also switching
 * Bluetooth off. Choosing exit finishes the given activity, first disabling the default Bluetooth
 * adapter if that box is ticked. Choosing stay only closes the dialog.
 */
package com.zenrato;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

class QuitAppDialog extends AlertDialog.Builder {

    protected Activity activity;
    public QuitAppDialog(final Activity activity) {
        super(activity);
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.exit_dialog_form, null);
        final CheckBox disableBTCheckBox = view.findViewById(R.id.disableBTCheckBox);
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Turning Bluetooth off is only offered while it is currently on, so never without it.
        if(adapter == null || !adapter.isEnabled()) disableBTCheckBox.setVisibility(View.GONE);
        setView(view);
        setTitle(activity.getString(R.string.ExitDialogReallyExit));
        setView(view);
        // Not cancelable, so back presses and outside taps do not close it; the user has to choose
        // stay or exit.
        setCancelable(false);
        setNegativeButton(activity.getString(R.string.ExitDialogStay), null);
        setPositiveButton(activity.getString(R.string.ExitDialogExit),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                // The checkbox is read at click time, so its state when exit is pressed decides
                // whether Bluetooth is disabled before the activity finishes.
                if(disableBTCheckBox.isChecked()) BluetoothAdapter.getDefaultAdapter().disable();
                activity.finish();
            }
        });
    }
}
