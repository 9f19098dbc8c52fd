/*
 * Gates four fragment actions (file, location, audio, camera) behind Android runtime permissions.
 * Each check method runs the action at once when the permissions are already held. Otherwise it
 * either hands the fragment a rationale request object or asks the system directly. The system's
 * answer returns through onRequestPermissionsResult, which uses the request code to choose the
 * action, a denied callback or a never-ask callback. The only shared state is the constant code
 * and permission pairs, and the request and result paths must use the same pair for each action.
 */
package com.alnovel.android.smoothcam.fragment;

import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Has no instance state and cannot be constructed; every entry point is static and takes the
 * fragment as its target.
 */
final class DeviceConnectFragmentPermissionsDispatcher {
  /**
   * Each request code must stay unique and match a case in onRequestPermissionsResult. A result with
   * any other code falls through the switch and is ignored.
   */
  private static final int REQUEST_SHOWFILE = 0;
  private static final int REQUEST_SHOWLOC = 1;
  private static final int REQUEST_SHOWAUDIO = 2;
  private static final int REQUEST_SHOWCAMERA = 3;
  /**
   * Each array is used both to check and to request its action's permissions, so editing one
   * changes both paths together.
   */
  private static final String[] PERMISSION_SHOWFILE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
  /**
   * Both location permissions are checked and requested together under one code, so a single
   * result covers the pair.
   */
  private static final String[] PERMISSION_SHOWLOC = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
  private static final String[] PERMISSION_SHOWAUDIO = new String[]{"android.permission.RECORD_AUDIO"};
  private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

  private DeviceConnectFragmentPermissionsDispatcher() {}

  /**
   * Returns without waiting for the user; when a prompt is needed, the action runs later, from the
   * result callback.
   */
  static void showFileWithPermissionCheck(DeviceConnectFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWFILE)) {
      target.showFile();
    } else {
      // The fragment gets a request object instead of a prompt, and it decides when to call
      // proceed or cancel on it.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWFILE)) {
        target.showRationaleForFile(new ShowFilePermissionRequest(target));
      } else {
        // Requesting through the fragment routes the result to the fragment, which must pass it on
        // to onRequestPermissionsResult with the same code.
        target.requestPermissions(PERMISSION_SHOWFILE, REQUEST_SHOWFILE);
      }

    }
  }

  /**
   * Takes no permission names, only the code and grant results, and looks up the matching array
   * itself; it must be called with the same code that was requested.
   */
  static void onRequestPermissionsResult(DeviceConnectFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWFILE:
        // For apps targeting below Android 6.0 (M), the current permission state is read directly.
        // If any permission is missing, denial is reported without looking at grantResults.
        if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWFILE))) {
          target.showDeniedForFile();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showFile();
        } else {
          // After a denial, a false rationale flag is taken to mean the user blocked further
          // prompts, so the never-ask callback runs; otherwise it is a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWFILE)) {
            target.showNeverAskForFile();
          } else {
            target.showDeniedForFile();
          }
        }
        break;
      // Location, audio and camera follow the same three outcomes as the file case, each with its
      // own array and callbacks.
      case REQUEST_SHOWLOC:
        if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWLOC))) {
          target.showDeniedForLoc();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showLoc();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWLOC)) {
            target.showNeverAskForLoc();
          } else {
            target.showDeniedForLoc();
          }
        }
        break;
      case REQUEST_SHOWAUDIO:
        if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWAUDIO))) {
          target.showDeniedForAudio();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showAudio();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWAUDIO)) {
            target.showNeverAskForAudio();
          } else {
            target.showDeniedForAudio();
          }
        }
        break;
      case REQUEST_SHOWCAMERA:
        if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCAMERA))) {
          target.showDeniedForCamera();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCamera();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWCAMERA)) {
            target.showNeverAskForCamera();
          } else {
            target.showDeniedForCamera();
          }
        }
        break;
    }
  }

  /**
   * Same flow as the file check, but it succeeds only when the location permissions pass the check
   * together.
   */
  static void showLocWithPermissionCheck(DeviceConnectFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWLOC)) {
      target.showLoc();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWLOC)) {
        target.showRationaleForLoc(new ShowLocPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_SHOWLOC, REQUEST_SHOWLOC);
      }

    }
  }

  /**
   * Same flow as the file check, for audio recording.
   */
  static void showAudioWithPermissionCheck(DeviceConnectFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWAUDIO)) {
      target.showAudio();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWAUDIO)) {
        target.showRationaleForAudio(new ShowAudioPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_SHOWAUDIO, REQUEST_SHOWAUDIO);
      }

    }
  }

  /**
   * Same flow as the file check, for the camera.
   */
  static void showCameraWithPermissionCheck(DeviceConnectFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWCAMERA)) {
        target.showRationaleForCamera(new ShowCameraPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
      }

    }
  }

  /**
   * Passed to the fragment while its rationale is shown. It holds the fragment only through a weak
   * reference, so this object does not keep the fragment alive.
   */
  private static final class ShowFilePermissionRequest implements PermissionRequest {
    private final WeakReference<DeviceConnectFragment> weakTarget;

    private ShowFilePermissionRequest(DeviceConnectFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      DeviceConnectFragment target = weakTarget.get();
      // If the fragment has already been collected, the call does nothing, and no request or
      // callback follows.
      if (target == null) {
        return;
      }
      // Reuses the file code so the answer lands in the file case of onRequestPermissionsResult.
      target.requestPermissions(PERMISSION_SHOWFILE, REQUEST_SHOWFILE);
    }

    @Override
    public void cancel() {
      DeviceConnectFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Declining the rationale counts as a plain denial, never as never-ask.
      target.showDeniedForFile();
    }
  }

  /**
   * Location counterpart of the file request object; proceed asks for both location permissions at
   * once.
   */
  private static final class ShowLocPermissionRequest implements PermissionRequest {
    private final WeakReference<DeviceConnectFragment> weakTarget;

    private ShowLocPermissionRequest(DeviceConnectFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      DeviceConnectFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.requestPermissions(PERMISSION_SHOWLOC, REQUEST_SHOWLOC);
    }

    @Override
    public void cancel() {
      DeviceConnectFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForLoc();
    }
  }

  /**
   * Audio counterpart of the file request object.
   */
  private static final class ShowAudioPermissionRequest implements PermissionRequest {
    private final WeakReference<DeviceConnectFragment> weakTarget;

    private ShowAudioPermissionRequest(DeviceConnectFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      DeviceConnectFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.requestPermissions(PERMISSION_SHOWAUDIO, REQUEST_SHOWAUDIO);
    }

    @Override
    public void cancel() {
      DeviceConnectFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForAudio();
    }
  }

  /**
   * Camera counterpart of the file request object.
   */
  private static final class ShowCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<DeviceConnectFragment> weakTarget;

    private ShowCameraPermissionRequest(DeviceConnectFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      DeviceConnectFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      // The camera code must match the camera case in onRequestPermissionsResult, or the answer is
      // ignored.
      target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      DeviceConnectFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForCamera();
    }
  }
}
