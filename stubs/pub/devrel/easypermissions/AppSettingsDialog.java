// Stand-in for EasyPermissions' AppSettingsDialog (AAR only): a dialog that sends the player to this
// app's system settings page (positive button) or just closes (negative button).
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {
    private final Activity mActivity;
    private final String mTitle, mRationale, mPositive, mNegative;

    private AppSettingsDialog(Builder b) {
        mActivity = b.activity;
        mTitle = b.title;
        mRationale = b.rationale;
        mPositive = b.positive;
        mNegative = b.negative;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the settings page with plain startActivity, so no result comes
                        // back to the activity, unlike EasyPermissions, which returns to it with
                        // its settings request code.
                        mActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(mNegative, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String title, rationale, positive, negative;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positive = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            this.negative = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
