// Stand-in for the game engine's platform base class: keeps the host activity and takes its lifecycle calls.
package Common;

import android.content.Intent;
import android.os.Bundle;

import com.sygame.permission.api.SYAUTH;

public class PlatformBase {

    public EngineActivity mActivity;

    public void Init(EngineActivity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SYAUTH.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
