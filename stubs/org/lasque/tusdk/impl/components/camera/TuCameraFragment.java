/*
 * Stand-in for TuSDK's camera screen org.lasque.tusdk.impl.components.camera.TuCameraFragment
 * (a camera device, not served). It shows the option's layout, calls loadView with it, and adds a
 * shutter button ("拍照", at the middle of the right edge; also a long press on the screen when the
 * option enables it). The camera has no sensor: a capture writes a 640x480 solid grey JPEG where the
 * option says (album folder or cache folder), then, on a worker thread, offers the result to the
 * delegate's onTuCameraFragmentCapturedAsync; unless that returns true, onTuCameraFragmentCaptured
 * follows on the main looper. A failed write reaches onComponentError instead. After a capture the
 * camera takes no picture until startCameraCapture() (or the screen closes, when the option
 * releases it).
 */
package org.lasque.tusdk.impl.components.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TuCameraFragment extends TuFragment {
	TuCameraOption option;
	private TuCameraFragmentDelegate delegate;
	private final StillCamera camera = new StillCamera();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View rootView;

	public interface TuCameraFragmentDelegate {
		void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

		/** Called on the capturing thread; true means the capture was handled here. */
		boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

		void onTuAlbumDemand(TuCameraFragment fragment);

		void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
	}

	public void setDelegate(TuCameraFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	public StillCamera getCamera() {
		return camera;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(option.rootViewLayoutId, container, false);
		loadView((ViewGroup) rootView);
		camera.startCameraCapture();
		return rootView;
	}

	protected void loadView(ViewGroup view) {
		Button shutter = new Button(getActivity());
		shutter.setText("拍照");
		shutter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				camera.capture();
			}
		});
		view.addView(shutter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		if (option.enableLongTouchCapture) {
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					camera.capture();
					return true;
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id) {
		return (T) rootView.findViewById(id);
	}

	public class StillCamera {
		private boolean capturing;

		/** Starts the camera, or restarts it after a capture. */
		public void startCameraCapture() {
			capturing = true;
		}

		void capture() {
			if (!capturing) {
				return;
			}
			capturing = false;
			final Context context = getActivity().getApplicationContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final TuSdkResult result = new TuSdkResult();
					try {
						File dir = option.saveToAlbum
								? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), option.saveToAlbumName)
								: option.saveToTemp ? context.getCacheDir() : null;
						if (dir != null) {
							dir.mkdirs();
							result.imageFile = new File(dir, System.currentTimeMillis() + ".jpg");
							Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
							picture.eraseColor(Color.GRAY);
							FileOutputStream out = new FileOutputStream(result.imageFile);
							picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
							out.close();
							if (option.saveToAlbum) {
								MediaScannerConnection.scanFile(context, new String[] { result.imageFile.getPath() }, null, null);
							}
						}
					} catch (final IOException e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								delegate.onComponentError(TuCameraFragment.this, result, new Error(e));
							}
						});
						return;
					}
					if (delegate.onTuCameraFragmentCapturedAsync(TuCameraFragment.this, result)) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							delegate.onTuCameraFragmentCaptured(TuCameraFragment.this, result);
							if (option.autoReleaseAfterCaptured && getActivity() != null) {
								getActivity().finish();
							}
						}
					});
				}
			}).start();
		}
	}
}
