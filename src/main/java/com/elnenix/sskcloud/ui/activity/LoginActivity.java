/*
 * Unlocks the app with a single password of at least four characters, compared with
 * RequestConstant.ADMIN, and finishes on a match. The "show password" and "remember" choices are
 * kept through SPUtils. The show choice is saved as soon as it changes, while the remember choice
 * is written only after a successful login. The back key never simply closes the screen: one press
 * shows a hint, and a second press within two seconds exits the whole app.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnenix.sskcloud.Dao.Dao;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.base.BaseMainActivity;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.ui.widght.view.ClearEditText;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

public class LoginActivity extends BaseMainActivity {

   private TextView mTitle;
   private ClearEditText mEt_password;
   private TextView mTv_next;
   private CheckBox pwd_check;
   private CheckBox show_check;
   private Dao mDao;
   private boolean isRemeber;
   private long exitTime = 0;

   @Override
   public void findView() {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      setContentView(R.layout.activity_login);
      mTitle = findViewById(R.id.acy_title);
      findViewById(R.id.acy_back).setVisibility(View.GONE);
      mEt_password = findViewById(R.id.et_password);
      mTv_next = findViewById(R.id.tv_next);
      pwd_check = findViewById(R.id.pwd_check);
      show_check = findViewById(R.id.show_check);
      // This later call overrides the GONE above, so the back control ends up INVISIBLE and still
      // takes up its layout space.
      findViewById(R.id.acy_back).setVisibility(View.INVISIBLE);
      if (LunarUtils.isArSetting(this)) {
         findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
         mEt_password.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      }
   }

   @Override
   public void initData() {
      mTitle.setText(getResources().getString(R.string.remote_login));
      mDao = new Dao(this);
   }

   @Override
   public void initView() {
      // Both flags default to false when never saved; the casts rely on SPUtils returning a
      // Boolean for a boolean default.
      boolean show = (boolean) SPUtils.getParam(this, "isshowpwd", false);
      isRemeber = (boolean) SPUtils.getParam(this, "isremember", false);
      show_check.setChecked(show);
      pwd_check.setChecked(isRemeber);
      mEt_password.setInputType(show ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
   }

   @Override
   public void initListener() {
      pwd_check.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Only updates the field; nothing is persisted until a correct password is submitted.
            isRemeber = pwd_check.isChecked();
         }
      });
      show_check.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mEt_password.setInputType(show_check.isChecked() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Changing the input type moves the cursor, so it is put back at the end of the text.
            mEt_password.setSelection(mEt_password.getText().length());
            SPUtils.setParam(
                  LoginActivity.this, "isshowpwd", show_check.isChecked());
         }
      });
      mTv_next.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String passwrod = mEt_password.getText().toString().trim();
            // Trimmed input shorter than four characters, e.g. "abc", is rejected with a toast and
            // shake before any comparison.
            if (passwrod.length() < 4) {
               ToastUtils.showShort(LoginActivity.this, getResources().getString(R.string.configure_admin_length));
               mEt_password.setShakeAnimation();
            } else if (RequestConstant.ADMIN.equals(passwrod)) {
               if (isRemeber) {
                  SPUtils.setParam(LoginActivity.this, "isremember", true);
                  // With remember on, the UID and the admin password are stored in preferences;
                  // with it off, only the flag is cleared.
                  SPUtils.setParam(LoginActivity.this, "UID_Name", RequestConstant.UID);
                  SPUtils.setParam(LoginActivity.this, "UID_PWD", RequestConstant.ADMIN);
               } else {
                  SPUtils.setParam(LoginActivity.this, "isremember", false);
               }
               // finish only schedules teardown, so the window token below is still valid for
               // hiding the keyboard.
               finish();
               InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
               if (imm != null) {
                  imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
               }
               RequestConstant.isLogin = false;
            } else {
               mEt_password.setShakeAnimation();
               ToastUtils.showShort(LoginActivity.this, getResources().getString(R.string.pwd_error));
            }
         }
      });
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if ((keyCode == KeyEvent.KEYCODE_BACK) &&
            (event.getAction() == KeyEvent.ACTION_DOWN)) {

         // exitTime starts at 0, so the first press always shows the hint. Presses at 10000 ms and
         // 11500 ms differ by 1500 ≤ 2000 and exit; a second press at 12500 ms instead shows the
         // hint again and restarts the window.
         if ((System.currentTimeMillis() - exitTime) > 2000) {
            String msg = LoginActivity.this.getResources().getString(R.string.inputpass);
            ToastUtils.showShort(LoginActivity.this, msg);
            exitTime = System.currentTimeMillis();
         } else {
            AppManager.getInstance().appExit();
            System.exit(0);
         }
         // Consumes the back key in both branches, so the activity is never closed by the default
         // back handling.
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }
}
