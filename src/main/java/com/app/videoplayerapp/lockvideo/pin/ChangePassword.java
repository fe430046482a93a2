/*
 * Runs a keypad screen where the user enters a new four-character PIN twice; when both entries
 * agree, the PIN is written to LockPrefs under "password". Each key press appends to one EditText,
 * and its TextWatcher drives the flow: the first full entry is held in confirmPassword and the
 * field cleared, and the second is compared with it. The equals key repeats the same checks
 * through dialogs. Calculator-style state (firstOperand, secondOperand, pendingOperator and
 * calculate) is updated alongside. Once the field text equals the stored PIN, the screen finishes
 * and opens VideoFolderMainActivity only when PinPrefs holds no security answer.
 */
package com.app.videoplayerapp.lockvideo.pin;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import com.app.videoplayerapp.activity.BackgroundThemeActivity;
import com.app.videoplayerapp.activity.VideoFolderMainActivity;
import com.app.videoplayerapp.util.AdsManager;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.text.DecimalFormat;

public class ChangePassword extends BackgroundThemeActivity {
    private TextView zeroView;
    private TextView doubleZeroView;
    private TextView oneView;
    private TextView twoView;
    private TextView threeView;
    private TextView fourView;
    private TextView fiveView;
    private TextView sixView;
    private TextView sevenView;
    private TextView eightView;
    private TextView nineView;
    private TextView clearTextView;
    private TextView equalsView;
    private ImageView clearImage;
    private ImageView dotImage;
    public EditText passwordField;
    /**
     * Operator applied by calculate(). Only '+', '-', '*' and '/' have an effect, and the resets
     * in this class set it to '0', which matches none of them.
     */
    public char pendingOperator;
    /**
     * Running value for calculate(). NaN means no value yet, so the next calculate() parses the
     * field into it instead of combining two values.
     */
    public double firstOperand;
    public double secondOperand;
    public TextView titleView;
    /**
     * Null until the first four-character entry is taken. Once it is set, the next full entry is
     * checked against it instead of being stored as the first one.
     */
    private String confirmPassword;
    public String logTag = "ChangePassword";
    /**
     * Set in onCreate to "#.##########", which prints a double with no trailing zeros and up to
     * ten fraction digits. For example, 1234.0 becomes "1234" and can then be compared with typed
     * text.
     */
    public DecimalFormat decimalFormat;

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    /**
     * The body is empty, so the calls made after key presses change nothing on screen.
     */
    public void updateDisplay() {
    }

    public ChangePassword() {
        // Starting at NaN makes the first calculate() store the field's number rather than apply
        // an operator to a prior value.
        firstOperand = Double.NaN;
    }

    boolean isEntering = true;
    boolean isConfirming = false;
    String savedPassword;

    /**
     * Each call builds and shows a new non-cancelable DialogPlus. The message is filled in after
     * show(), and the OK button only dismisses the dialog.
     */
    public void showAlert(String msg) {
        final DialogPlus s = DialogPlus.newDialog(ChangePassword.this)
                .setContentHolder(new ViewHolder(R.layout.password_set_alert_layout))
                .setCancelable(false)
                .create();

        s.show();
        View positiveAction = s.findViewById(R.id.btnOkay);
        positiveAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s.dismiss();
            }
        });
        TextView tvMsg;
        tvMsg = (TextView) s.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);
    }

    // Applies the pending operator to the entered number, or stores it as the first operand.
    public void calculate() {
        // With no stored value, the field text becomes firstOperand. Text that does not parse,
        // such as an empty field, has its exception printed and leaves firstOperand as NaN.
        if (Double.isNaN(firstOperand)) {
            try {
                firstOperand = Double.parseDouble(passwordField.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (secondOperand == 0.0) {
                secondOperand = Double.parseDouble("0.0");
            }
            try {
                // A successful parse clears the field, which re-enters the field's TextWatcher
                // before the operator is applied. An unparsable field is left as it is and counts
                // as 0.
                secondOperand = Double.parseDouble(passwordField.getText().toString());
                passwordField.setText(null);
            } catch (NumberFormatException e) {
                secondOperand = 0.0;
            }

            // For example, firstOperand 12 with operator '+' and field "3" gives 15. Any other
            // operator value leaves firstOperand unchanged.
            if (pendingOperator == '+') {
                firstOperand += secondOperand;
            } else if (pendingOperator == '-') {
                firstOperand -= secondOperand;
            } else if (pendingOperator == '*') {
                firstOperand *= secondOperand;
            } else if (pendingOperator == '/') {
                firstOperand /= secondOperand;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decimalFormat = new DecimalFormat("#.##########");
        setContentView(R.layout.activity_lock);
        AdsManager.loadAds(this);
        savedPassword = LockPrefs.getLockPref(ChangePassword.this, "password");
        // An empty stored PIN means first-time setup and picks the "Please set password" prompt;
        // otherwise the prompt asks for a new one.
        String msg = LockPrefs.getLockPref(ChangePassword.this, "password").equals("")
                ? "Please set password" : "Setup New password";
        showAlert(msg);
        passwordField = (EditText) findViewById(R.id.editText);

        dotImage = (ImageView) findViewById(R.id.tv_Dot);
        zeroView = (TextView) findViewById(R.id.tv_Zero);
        doubleZeroView = (TextView) findViewById(R.id.tv_Doublezero);
        oneView = (TextView) findViewById(R.id.tv_One);
        twoView = (TextView) findViewById(R.id.tv_Two);
        threeView = (TextView) findViewById(R.id.tv_Three);
        fourView = (TextView) findViewById(R.id.tv_Foure);
        fiveView = (TextView) findViewById(R.id.tv_Five);
        sixView = (TextView) findViewById(R.id.tv_Six);
        sevenView = (TextView) findViewById(R.id.tv_Seven);
        eightView = (TextView) findViewById(R.id.tv_Eight);
        nineView = (TextView) findViewById(R.id.tv_Nine);
        clearImage = (ImageView) findViewById(R.id.iv_clear);
        equalsView = (TextView) findViewById(R.id.iv_Equal);
        clearTextView = (TextView) findViewById(R.id.tv_Clear);
        titleView = (TextView) findViewById(R.id.title);
        ((ImageView) findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdThenFinish();

            }
        });

        dotImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot counts toward the four-character length, so "12.3" triggers the same
                // checks as four digits.
                passwordField.setText(passwordField.getText() + ".");

            }
        });

        zeroView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every append fires the TextWatcher below, which acts once the field reaches four
                // characters.
                passwordField.setText(passwordField.getText() + "0");
                updateDisplay();
            }
        });

        doubleZeroView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Appending two characters can jump the length from three to five, which the
                // watcher rejects by showing an alert and clearing the field.
                passwordField.setText(passwordField.getText() + "00");
            }
        });

        oneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordField.setText(passwordField.getText() + "1");
                updateDisplay();
            }
        });

        twoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordField.setText(passwordField.getText() + "2");
                updateDisplay();
            }
        });

        threeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordField.setText(passwordField.getText() + "3");
                updateDisplay();
            }
        });

        fourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordField.setText(passwordField.getText() + "4");
                updateDisplay();
            }
        });

        fiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordField.setText(passwordField.getText() + "5");
                updateDisplay();
            }
        });

        sixView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordField.setText(passwordField.getText() + "6");
                updateDisplay();
            }
        });

        sevenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordField.setText(passwordField.getText() + "7");
                updateDisplay();
            }
        });

        eightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordField.setText(passwordField.getText() + "8");
                updateDisplay();
            }
        });

        nineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordField.setText(passwordField.getText() + "9");
                updateDisplay();
            }
        });

        equalsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Anything other than exactly four characters only shows an alert, then still
                // falls through to the stored-PIN check after this branch.
                if (passwordField.length() != 4) {
                    showAlert("Password length must be 4");

                } else {

                    // With no first entry yet, the entry is taken only when the user presses OK,
                    // which stores it as confirmPassword and clears the field.
                    if (getConfirmPassword() == null) {
                        final DialogPlus s = DialogPlus.newDialog(ChangePassword.this)
                                .setContentHolder(new ViewHolder(R.layout.password_set_alert_layout))
                                .setCancelable(false)
                                .create();

                        s.show();
                        View positiveAction = s.findViewById(R.id.btnOkay);
                        positiveAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                setConfirmPassword(passwordField.getText().toString());
                                passwordField.setText("");
                                s.dismiss();

                            }
                        });
                        TextView tvMsg;
                        tvMsg = (TextView) s.findViewById(R.id.tvMsg);
                        tvMsg.setText(" Enter your password again and press '=' to confirm and Enter into Locker.");

                    } else {
                        calculate();
                        // The entries match when the field equals the first entry, or when the
                        // first entry equals firstOperand as formatted by decimalFormat after
                        // calculate().
                        if (getConfirmPassword().equals(passwordField.getText().toString()) || getConfirmPassword().equals(decimalFormat.format(firstOperand))) {
                            // Overwrites the stored PIN with the new entry.
                            LockPrefs.putLockPref(ChangePassword.this, "password", passwordField.getText().toString());
                            showAlert("Password change");

                        } else {
                            showAlert("Password does not match try again!");
                        }

                    }
                }


                Log.d(logTag, "new pass");

                // Runs on every press, whatever the branch above did. The formatted firstOperand
                // is compared with the stored PIN: a mismatch resets the calculator state, and a
                // match closes the screen.
                calculate();
                if (!LockPrefs.getLockPref(ChangePassword.this, "password")
                        .equals(decimalFormat.format(firstOperand))) {

                    firstOperand = Double.NaN;
                    pendingOperator = '0';

                } else {
                    // VideoFolderMainActivity opens only when PinPrefs has no security answer; the
                    // screen finishes either way.
                    if (PinPrefs.getPrefOrDefault(ChangePassword.this, "securityAns", "").equals(""))
                        startActivity(new Intent(ChangePassword.this, VideoFolderMainActivity.class));
                    finish();

                }

            }
        });

        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last character. On an already empty field it instead resets both
                // operands to NaN, so the next calculate() starts fresh.
                if (passwordField.getText().length() > 0) {
                    Editable str = passwordField.getText();
                    passwordField.setText(str.subSequence(0, str.length() - 1));
                } else {
                    firstOperand = Double.NaN;
                    secondOperand = Double.NaN;
                    passwordField.setText("");
                    updateDisplay();
                }
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes one character like the clear text key but never touches the operands.
                if (passwordField.getText().length() > 0) {
                    Editable str = passwordField.getText();
                    passwordField.setText(str.subSequence(0, str.length() - 1));
                }

                updateDisplay();
            }
        });

        EditText editText = (EditText) findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With more than four characters the field is cleared. The setText("") re-enters
                // this watcher with empty text, which takes the reset path below.
                if(passwordField.length()>4){
                    showAlert("Password length must be 4");
                    passwordField.setText("");

                } else if (passwordField.length() == 4) {
                    // First full entry: it is kept as confirmPassword, the field is cleared and
                    // the title asks for it again. The clearing re-enters this watcher with empty
                    // text.
                    if (getConfirmPassword() == null) {
                        setConfirmPassword(passwordField.getText().toString());
                        passwordField.setText("");
                        titleView.setText("Confirm Password");
                    } else if (getConfirmPassword().equals(passwordField.getText().toString()) || getConfirmPassword().equals(decimalFormat.format(firstOperand))) {

                        // Second entry matched, so the new PIN is saved. For example, "1234" then
                        // "1234" saves "1234"; calculate() then parses it into firstOperand, and
                        // the check below sees the typed text equal the stored PIN and finishes
                        // the screen.
                        LockPrefs.putLockPref(ChangePassword.this, "password", passwordField.getText().toString());

                        Toast.makeText(getApplicationContext(), "Change Password Successfully", Toast.LENGTH_SHORT).show();

                    } else {
                        // The field is not cleared here, so the four characters stay until they
                        // are deleted or a fifth key press overflows the length and clears them.
                        showAlert("Password does not match try again!");
                    }


                }
                Log.d(logTag, "new pass");

                // Parses the field into firstOperand when it is NaN. With empty text the parse
                // error is printed and nothing changes.
                calculate();
                // Compared as typed, so a PIN that starts with 0 matches too.
                String typed = passwordField.getText().toString();
                // On empty text or any mismatch, the operand state is reset so the next key press
                // parses the field from scratch.
                if (typed.isEmpty() || !LockPrefs.getLockPref(ChangePassword.this, "password").equals(typed)) {

                    firstOperand = Double.NaN;
                    pendingOperator = '0';

                } else {
                    // As with the equals key, the follow-up screen opens only without a stored
                    // security answer, and the screen finishes either way.
                    if (PinPrefs.getPrefOrDefault(ChangePassword.this, "securityAns", "").equals(""))
                        startActivity(new Intent(ChangePassword.this, VideoFolderMainActivity.class));
                    finish();

                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        switch (level) {
            // Finishing when the UI is hidden drops this instance, so confirmPassword is lost and
            // a later visit starts again from the first entry.
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                finish();
                break;
        }
    }

}
