/*
 * Collects text and gallery images. On the title-bar action it uploads the images one at a time,
 * fetching a fresh COS credential for each, then saves the text with the uploaded file names.
 * pictures holds local paths in selection order, and uploaded grows in step with it, so
 * uploaded.size() is always the index of the next image to send. isReleasing and the loading
 * dialog block a second submit until the chain either finishes the activity or reaches
 * stopReleasing after a failure.
 */
package com.caltebex.sns.ui.UserInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.cos.CosUploadUtils;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.CosCredential;
import com.caltebex.sns.data.http.service.CosService;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.View.NineGrid.NineGridTestLayout;
import com.caltebex.sns.utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 发布动态：文字和最多九张图片。图片逐张上传到 COS，全部完成后发布；成功后关闭，列表页在 onRestart 中刷新。
 */
public class ReleaseDynamicsActivity extends BaseActivity {
    /**
     * Caps the number of pictures. Each gallery pick is also limited to the slots still free.
     */
    private static final int MAX_PICTURES = 9;
    /**
     * 选中图片的本地路径
     */
    private final List<String> pictures = new ArrayList<>();
    /**
     * 已上传图片在 COS 中的文件名，与 pictures 一一对应
     */
    private final List<String> uploaded = new ArrayList<>();
    private NineGridTestLayout layoutNineGrid;
    private View tvAddPicture;
    /**
     * Set when a submit starts and cleared only in stopReleasing. A successful release finishes
     * the activity without clearing it.
     */
    private boolean isReleasing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_dynamics);
        EditText etContent = findViewById(R.id.et_dynamics_content);
        layoutNineGrid = findViewById(R.id.layout_nine_grid);
        // With show-all set, the grid draws every path in pictures instead of capping the count
        // itself.
        layoutNineGrid.setIsShowAll(true);
        tvAddPicture = findViewById(R.id.tv_add_picture);
        tvAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPictures();
            }
        });
        initTitle("发布动态");
        setTitleRight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                // trim makes whitespace-only text count as empty. Text is required even when
                // images are selected.
                if (content.isEmpty()) {
                    ToastUtils.showShort("请输入动态内容");
                    return;
                }
                // Checked after the text is validated, so a tap during a running upload is ignored
                // without a toast.
                if (isReleasing) {
                    return;
                }
                isReleasing = true;
                showLoading();
                // Starting from an empty list restarts the chain at index 0. A retry after a
                // failed attempt therefore uploads every picture again.
                uploaded.clear();
                uploadPictures(content);
            }
        });
    }

    private void selectPictures() {
        // Only the free slots can be picked: with 4 pictures already chosen, at most 5 more are
        // accepted.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(MAX_PICTURES - pictures.size())
                .isCompress(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            // Uses the compressed file when the picker produced one, and otherwise
                            // the original path.
                            pictures.add(media.isCompressed() ? media.getCompressPath() : media.getRealPath());
                        }
                        // A new list is passed, so the grid does not hold pictures itself. A null
                        // listener means tapping a thumbnail does nothing.
                        layoutNineGrid.setUrlList(new ArrayList<>(pictures), null);
                        // Hides the add button once nine pictures are chosen and shows it while
                        // slots remain.
                        tvAddPicture.setVisibility(pictures.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 上传下一张图片；全部上传后发布
     */
    private void uploadPictures(String content) {
        // Base case of the recursion. Once every picture has an uploaded name, the dynamic is
        // saved; with no pictures selected, this happens on the first call.
        if (uploaded.size() == pictures.size()) {
            release(content);
            return;
        }
        // The next picture is the one at index uploaded.size(). For example, after two successful
        // uploads it is pictures.get(2).
        String path = pictures.get(uploaded.size());
        // Each picture gets its own credential, and the upload file name it carries is recorded
        // when that upload succeeds.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getCosService().getCredential(CosService.IMGTYPE_DYNAMIC, "jpeg"),
                new HttpCallBack<CosCredential>() {
                    @Override
                    public void onSuccess(CosCredential credential) {
                        CosUploadUtils.upload(credential, path, ReleaseDynamicsActivity.this, null, new CosXmlResultListener() {
                            @Override
                            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                                // The result is posted to the UI thread before uploaded or the
                                // views are touched.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Recording the name advances the index by one before the
                                        // recursive call picks the next picture.
                                        uploaded.add(credential.getUploadFileName());
                                        uploadPictures(content);
                                    }
                                });
                            }

                            @Override
                            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShort("图片上传失败");
                                        stopReleasing();
                                    }
                                });
                            }
                        }, null);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // When fetching a credential fails, no toast is shown here; only the guard
                        // is reset and the loading dialog is hidden.
                        stopReleasing();
                    }
                });
    }

    private void release(String content) {
        // The file names are sent in the same order as the pictures were selected.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserListService().save(content, uploaded.toArray(new String[0])),
                new HttpCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        dismissLoading();
                        ToastUtils.showShort("发布成功");
                        // isReleasing stays set, since the activity is closing.
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort("出错啦：" + msg);
                        stopReleasing();
                    }
                });
    }

    /**
     * Shared failure exit. It reopens submitting and hides the loading dialog; uploaded is left as
     * it is and is cleared on the next submit.
     */
    private void stopReleasing() {
        isReleasing = false;
        dismissLoading();
    }
}
