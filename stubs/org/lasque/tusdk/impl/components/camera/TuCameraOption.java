/*
 * Stand-in for TuSDK's org.lasque.tusdk.impl.components.camera.TuCameraOption (not served): the
 * settings of a camera screen, and fragment() to make it. The stand-in camera has no filters, so
 * the filter settings are accepted and change nothing.
 */
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {
	private Class<?> componentClazz = TuCameraFragment.class;
	int rootViewLayoutId;
	boolean saveToAlbum;
	String saveToAlbumName;
	boolean saveToTemp;
	boolean autoReleaseAfterCaptured = true;
	boolean enableLongTouchCapture;

	/** The TuCameraFragment subclass fragment() makes. */
	public void setComponentClazz(Class<?> componentClazz) {
		this.componentClazz = componentClazz;
	}

	/** The layout the camera screen shows. */
	public void setRootViewLayoutId(int rootViewLayoutId) {
		this.rootViewLayoutId = rootViewLayoutId;
	}

	/** Writes each capture into the album folder named by setSaveToAlbumName, under DCIM. */
	public void setSaveToAlbum(boolean saveToAlbum) {
		this.saveToAlbum = saveToAlbum;
	}

	public void setSaveToAlbumName(String saveToAlbumName) {
		this.saveToAlbumName = saveToAlbumName;
	}

	/** Writes each capture (when not to the album) as a temp file in the app's cache folder. */
	public void setSaveToTemp(boolean saveToTemp) {
		this.saveToTemp = saveToTemp;
	}

	public void setEnableFilters(boolean enable) {
	}

	public void setShowFilterDefault(boolean show) {
	}

	public void setEnableFilterConfig(boolean enable) {
	}

	public void setSaveLastFilter(boolean save) {
	}

	public void setAutoSelectGroupDefaultFilter(boolean select) {
	}

	public void setEnableFiltersHistory(boolean enable) {
	}

	public void setEnableOnlineFilter(boolean enable) {
	}

	public void setDisplayFiltersSubtitles(boolean display) {
	}

	/**
	 * true (the default): the screen closes after a capture. false: it stays, with the camera
	 * stopped until getCamera().startCameraCapture().
	 */
	public void setAutoReleaseAfterCaptured(boolean autoRelease) {
		this.autoReleaseAfterCaptured = autoRelease;
	}

	/** Lets a long press on the screen take a picture, as the shutter button does. */
	public void setEnableLongTouchCapture(boolean enable) {
		this.enableLongTouchCapture = enable;
	}

	public TuCameraFragment fragment() {
		try {
			TuCameraFragment fragment = (TuCameraFragment) componentClazz.newInstance();
			fragment.option = this;
			return fragment;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
