/*
 * Extends the SDK camera fragment with a custom layout that adds a video button and an upload
 * label. The video button launches MediaRecorderActivity from the activity that
 * CameraComponentSimple stored statically. The upload label is published statically so the camera
 * component can make it visible after a capture.
 */
package com.gallavio.lubunu.tusdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.util.qupai.MediaRecorderActivity;
import com.gallavio.lubunu.util.GeneralMethodUtils;

import org.lasque.tusdk.impl.components.camera.TuCameraFragment;

/**
 * @Description: 添加视频按钮
 */
public class CustomCameraFragment extends TuCameraFragment {
    private CameraComponentSimple cameraComponentSimple = new CameraComponentSimple();

    private ImageView iv_video;
    /**
     * Static so CameraComponentSimple can reach it; it is reassigned each time a view loads.
     */
    public static TextView tv_upload;
    //获取自定义布局ID
    public static int getLayoutId()
    {
        // Passed to TuCameraOption.setRootViewLayoutId, so this layout must contain iv_video and
        // tv_upload.
        return R.layout.custom_camera_fragment_layout;
    }

    @Override
    protected void loadView(ViewGroup viewGroup) {
        // The parent inflates the layout first, so both getViewById lookups below find their
        // views.
        super.loadView(viewGroup);
        iv_video = (ImageView) getViewById(R.id.iv_video);
        tv_upload = (TextView) getViewById(R.id.tv_upload);
        iv_video.setOnClickListener(mButtonClickListener);
        tv_upload.setOnClickListener(mButtonClickListener);
    }

    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Matches by view identity, comparing against the field assigned in loadView.
            if(view == iv_video) {
                GeneralMethodUtils.startActivity(CameraComponentSimple.activity, MediaRecorderActivity.class);
            }
        }
    };

}
