/*
 * Shows a single input field and a Go button for an order search, but only when
 * Globals.allowDODOrders is set; otherwise the view stays hidden and a dialog offers only a way
 * back. Submitting, by the Go button or the keyboard's done action, stores the entered text in
 * MPFPGlobals.orderSearchText. It also clears isDodOrdersBack and starts the Orders activity as a
 * child of the parent OrdersTab. Back presses and the dialog buttons go to the main activity three
 * parents up, and each resume empties the field.
 */
package com.gallebex.mpfp.tabitem.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.mpfp.MyPlaceForPartsMain;
import com.seldenix.mpfp.R;
import com.gallebex.mpfp.data.Globals;
import com.gallebex.mpfp.util.MPFPGlobals;

/**
 * Name             : OrdersSearch
 * Description      : Activity which includes the Orders related crude job
 */
public class OrdersSearch extends Activity {

    private MyPlaceForPartsMain main;
    private Context toastContext;
    private EditText inputValue;
    private AlertDialog alertDialog;
    private TextView text;
    private Button goButton;
    private View view;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Expects three levels of parent activities. This outermost one hosts the toasts and
        // dialogs, and is cast to MyPlaceForPartsMain for back navigation.
        toastContext = this.getParent().getParent().getParent();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.interchange,
                (ViewGroup) findViewById(R.id.mainLayout_interchange));

        setContentView(view);
        // Hidden until the feature check passes, so when DOD orders are disabled only the dialog
        // is visible.
        view.setVisibility(View.GONE);
        if (Globals.allowDODOrders) {
            inputValue = (EditText) findViewById(R.id.inputtext);

            // This will send the control to go() method
            inputValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the done action submits; for any other editor action the method returns
                    // false and leaves it unhandled.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        go();
                        handled = true;
                    }
                    return handled;
                }
            });


            inputValue.setHint(R.string.orders);

            // Get the text view from layout.
            text = (TextView) findViewById(R.id.textView);
            text.setText(R.string.please_enter_value);

            // create the object of go button.
            goButton = (Button) findViewById(R.id.gobutton_interchange);
            goButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    go();
                }
            });
            view.setVisibility(View.VISIBLE);
        } else {
            showError();
        }
    }

    private void showError() {
        // The null check keeps a second dialog from being stacked. Both buttons navigate back and
        // then reset the field so the dialog can be built again.
        if (alertDialog == null) {
            {
                main = (MyPlaceForPartsMain) toastContext;
                AlertDialog.Builder builder = new AlertDialog.Builder(toastContext);
                builder.setTitle(R.string.confirm);
                builder
                        .setMessage(getString(R.string.confirm_to_exit));
                builder.setPositiveButton(getString(R.string.ok_btn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                main.onBackPressedIs();
                                alertDialog = null;
                                dialog.dismiss();

                            }
                        });
                builder.setNeutralButton(getString(R.string.cancel_btn),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                main.onBackPressedIs();
                                alertDialog = null;
                                dialog.dismiss();
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    public void go() {
        try {
            // Cleared so that OrdersDetails fetches fresh lines for the new search instead of
            // reusing the cached list.
            MPFPGlobals.isDodOrdersBack = false;
            Intent setIntent = new Intent(getParent(), Orders.class);
            // Read before the child starts. OrdersDetails uses it for the breadcrumb and shows ALL
            // when it is empty.
            MPFPGlobals.orderSearchText = inputValue.getText().toString();
            ((OrdersTab) getParent()).startChildActivity("ORDER", setIntent);

        } catch (Exception e) {
            // Any failure while starting the child is shown as a long toast. The keyboard is
            // dismissed in either case.
            Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
        MPFPGlobals.dismissKeyboard(inputValue);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return (true);
        }
        return super.onKeyUp(keyCode, event);
    }

    private void goBack() {
        main = (MyPlaceForPartsMain) toastContext;
        main.onBackPressedIs();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard when leaving this screen.
        MPFPGlobals.dismissKeyboard(inputValue);
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        ProgressDialog progressDlg = ProgressDialog.show(this.toastContext, "", getString(R.string.loading));
        progressDlg.dismiss();
        try {
            if (inputValue != null) {
                // Empties the field on every resume so that a return from the results starts
                // blank; any exception here is ignored.
                inputValue.setText("");
            }
        } catch (Exception ex) {
        }
        super.onPostResume();
    }

}
