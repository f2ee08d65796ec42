/*
 * Plays dual-screen programs. The main display shows a DualProPlayer sized to the default display,
 * and the first presentation display gets a DualPresentation. A PlayScheduler drives playback:
 * onCreate registers this activity as its player, onResume starts it, and it calls playDualPro for
 * each program. onPause and onDestroy pause or stop both sides and dismiss the presentation.
 * Presentations are kept per display id, so a display has at most one, and a dismiss listener
 * drops the entry whenever one is dismissed.
 */
package com.welrolia.dualplay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.widget.Toast;

import com.welrolia.adver.R;
import com.welrolia.adver.TVADBaseActivity;

import unnamed.DualPlayCallback;
import unnamed.DualPresentation;
import unnamed.PlayScheduler;
import unnamed.ProgramModel;

public class DualActivity extends TVADBaseActivity implements DualPlayCallback {

  DualProPlayer dualProPlayer = null;
  PlayScheduler dualController = null;
  private Display secondDisplay = null;
  private int aScreenWidth, aScreenHeight, bScreenWidth, bScreenHeight;
  private DisplayManager displayManager;
  /**
   * Set in onCreate and handed out by restoreProgressState.
   */
  public static DualActivity instance = null;
  /**
   * Holds the presentation most recently shown by showDialog.
   */
  public static DualPresentation currentDialog;

  public static DualActivity restoreProgressState() {
    return instance;
  }

  public void closeActivity() {
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.default_dual);
    instance = this;


    if (dualController == null) {
      dualController = new PlayScheduler();
    }
    dualController.setPlayer(this);

    displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
    Display[] displays = displayManager
        .getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
    // Without a presentation display the activity finishes straight from onCreate, so Android
    // skips onResume, and secondDisplay stays null, which onPause and onDestroy check for.
    if (displays.length == 0) {
      Toast.makeText(getApplicationContext(), "检测到双屏异显节目，但没有检测到双屏设备",
          Toast.LENGTH_LONG).show();
      this.finish();
      return;
    }
    secondDisplay = displays[0];//获取副屏
    DisplayMetrics metrics = new DisplayMetrics();
    secondDisplay.getRealMetrics(metrics);
    bScreenHeight = metrics.heightPixels;
    bScreenWidth = metrics.widthPixels;

    // The main-screen size comes from the display whose id is DEFAULT_DISPLAY; if none matches,
    // both values stay 0 and the player is built with zero size.
    displays = displayManager.getDisplays();
    for (Display d : displays) {
      if (d.getDisplayId() == Display.DEFAULT_DISPLAY) {
        metrics = new DisplayMetrics();
        d.getRealMetrics(metrics);
        aScreenWidth = metrics.widthPixels;
        aScreenHeight = metrics.heightPixels;
      }
    }

    Log.d("DUAL_PLAY", "bHeight = " + bScreenHeight + " bWidth = "
        + bScreenWidth + " aWidth = " + aScreenWidth + " aHeight = "
        + aScreenHeight);
  }

  @Override
  public void onRestart() {
    super.onRestart();
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.d("DUAL_PLAY", "onResume");

    // start runs on every resume, including after a pause.
    dualController.start();
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.d("DUAL_PLAY", "onPause");
    // dualProPlayer stays null until the first playDualPro, so before the first program neither
    // the player nor the controller is paused here.
    if (dualProPlayer != null) {
      dualProPlayer.pause();
      dualController.pause();
    }
    if (secondDisplay != null) {
      // The presentation is dismissed on every pause; the next playDualPro shows a new one through
      // showDialog.
      dismissDialog(secondDisplay);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.d("DUAL_PLAY", "onDestroy");

    if (dualProPlayer != null) {
      dualProPlayer.release2();
      dualController.stop();
    }

    if (secondDisplay != null) {
      dismissDialog(secondDisplay);
    }


  }

  @Override
  public void playDualPro(ProgramModel proModel) {
    Log.d("DUAL_PLAY", "playDualPro");
    // showDialog returns early when this display already has a presentation, so repeated programs
    // reuse it.
    showDialog(secondDisplay);
    if (dualProPlayer == null) {
      // The first program builds the screen-A player (type 1) at the main display size and makes
      // it the whole content view. Later programs pause it and swap the model, which restarts at
      // the first file.
      dualProPlayer = new DualProPlayer(DualActivity.this, proModel, 1, aScreenWidth, aScreenHeight);
      setContentView(dualProPlayer);
    } else {
      dualProPlayer.pause();
      dualProPlayer.setmDualProModel(proModel);
    }

    dualProPlayer.play();

    // updateDialog does nothing when no presentation is registered for the display.
    updateDialog(secondDisplay, proModel);
  }

  public static Intent createIntent(Context ctx) {
    return new Intent(ctx, DualActivity.class);
  }

  /**
   * Maps a display id to the presentation shown on it.
   */
  SparseArray<DualPresentation> dialogsByDisplayId =
      new SparseArray<DualPresentation>();

  private void showDialog(Display display) {
    int displayId = display.getDisplayId();
    if (dialogsByDisplayId.get(displayId) != null) {
      return;
    }

    DualPresentation dialog = new DualPresentation(this, display);
    dialog.show();
    currentDialog = dialog;
    // Any dismissal, from dismissDialog or from the system, removes the map entry through this
    // listener.
    dialog.setOnDismissListener(dismissListener);
    dialogsByDisplayId.put(displayId, dialog);
  }

  private void dismissDialog(Display display) {
    int displayId = display.getDisplayId();
    DualPresentation dialog = dialogsByDisplayId.get(displayId);
    if (dialog != null) {
      dialog.dismiss();
      // The dismiss listener may already have deleted this key; removing an absent key from a
      // SparseArray has no effect.
      dialogsByDisplayId.remove(displayId);
    }
  }

  private void updateDialog(Display display, ProgramModel proModel) {
    int displayId = display.getDisplayId();
    DualPresentation dialog = dialogsByDisplayId.get(displayId);
    if (dialog != null) {
      dialog.playVideo(proModel, bScreenWidth, bScreenHeight);
    }
  }

  private DialogInterface.OnDismissListener dismissListener =
      new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          DualPresentation theDialog = (DualPresentation) dialog;
          int displayId = theDialog.getDisplay().getDisplayId();
          dialogsByDisplayId.delete(displayId);
        }
      };
}
