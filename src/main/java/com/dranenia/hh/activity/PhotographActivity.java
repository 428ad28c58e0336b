/*
 * Lets the user get a square image by taking a photo or picking one from the gallery, then returns
 * the path of the cropped file to the caller. The window opens at the bottom at full width with
 * three choices: camera, gallery and cancel. Camera and gallery results go through
 * onActivityResult into cropImage, which writes a 600x600 JPEG to bigPicPath plus takePicName.
 * When the crop result arrives, the activity puts that path under KEY_PHOTO_PATH in the launching
 * intent, sets RESULT_OK and finishes. The static takePicName must be set before each crop starts,
 * because the crop output and the returned path both use it.
 */
package com.dranenia.hh.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.R;
import com.dranenia.hh.util.ClassScreenManager;

import java.io.File;

public class PhotographActivity extends BaseActivity {
	private RelativeLayout photograph_layout;//拍照
    private RelativeLayout camera_layout;//相册
    private RelativeLayout cancel_layout;//取消
	public final static int SELECT_PIC_BY_TACK_PHOTO = 1;//拍照照片
	public final static int SELECT_PIC_BY_PICK_PHOTO = 2;// 选择已存在
	public static final String KEY_PHOTO_PATH = "photo_path";// 裁剪后照片文件的key
	private Intent lastIntent;

	private Bitmap bitmap = null;
	private final int INTENT_LOAD_IMAGE = 2; // 定义intent跳转常量
	private final int INTENT_CROP = 3;//剪裁
	private String picPath;
	private Uri photoUri;
	// 拍照用到的临时文件属性
	private static String takePicName = null;
	private static String bigPicPath;// 上传的大图路径
	/**
	 * The request codes are 1 for camera, 2 for gallery and 3 for crop. This one has the same
	 * value as SELECT_PIC_BY_TACK_PHOTO.
	 */
	private static final int RESULT_CAPTURE_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bigPicPath = Environment.getExternalStorageDirectory().toString()+"/CONSDCGMPIC/";
		setContentView(R.layout.photograph);
		ClassScreenManager.getClassScreenManager();
		ClassScreenManager.pushActivity(PhotographActivity.this);
		// The window is placed at the bottom, full width and only as tall as its content, so it
		// sits over the previous screen.
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		photograph_layout = (RelativeLayout) findViewById(R.id.photograph_layout);
		photograph_layout.setOnClickListener(new PhotographClick());
		camera_layout = (RelativeLayout) findViewById(R.id.camera_layout);
		camera_layout.setOnClickListener(new PhotographClick());
		cancel_layout = (RelativeLayout) findViewById(R.id.cancel_layout);
		cancel_layout.setOnClickListener(new PhotographClick());



		init();
		// The launching intent is kept so the result path can be added to it when the activity
		// finishes.
		lastIntent = getIntent();

	}

	private class PhotographClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.photograph_layout: {//拍照
				takePhoto();
			}
				break;
			case R.id.camera_layout: {//相册
				pickPhoto();
			}
				break;
			case R.id.cancel_layout: {
				PhotographActivity.this.finish();
			}
				break;

			default:
				break;
			}

		}

	}


	/**
	 *
	 * takePhoto:调用相机. 出现bigPicPath/takePicName.jpg <br/>
	 */
	private void takePhoto() {
		String status = Environment.getExternalStorageState();
		// The camera is started only if external storage is mounted; otherwise a toast is shown.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 判断存储卡是否存在
			File file = new File(
					bigPicPath);
			if (!file.exists()) {
				file.mkdirs();
			}

			Intent it = new Intent();
			it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// The current time in milliseconds becomes the file name, so each capture gets a
				// new file under bigPicPath.
				takePicName = System.currentTimeMillis() + ".jpg";
				it.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(bigPicPath
								+ takePicName)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivityForResult(it, RESULT_CAPTURE_IMAGE);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The directory is created here too, because the gallery path never passes through
		// takePhoto and the crop output file is written into it.
		File file = new File(bigPicPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		if (requestCode == RESULT_CAPTURE_IMAGE) { // 相机
			if (RESULT_OK == resultCode) {
				try {
					// For a camera result, the crop reads and writes the same file, at a 1:1 ratio
					// and 600x600 pixels.
					cropImage(bigPicPath
							+ takePicName, 1, 1, 600, 600,
							INTENT_CROP);					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) { // 相册

			if (RESULT_OK != resultCode || null == data) {
				return;
			} else {
				// A fresh name makes the crop write a new file under bigPicPath instead of
				// overwriting the gallery original.
				takePicName = System.currentTimeMillis() + ".jpg";
				// 获得图片的uri
				Uri selectedImage = data.getData();

				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// 查询选择图片
				Cursor cursor = getContentResolver().query(
						selectedImage, filePathColumn, null, null, null);
				String filename = null;
				// 光标移动至开头 获取图片路径（没有光标、没有这一行或这一行没有路径时为空）
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

					filename = cursor.getString(columnIndex);
				}
				if (cursor != null) {
					cursor.close();
				}
				if (filename == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				
				cropImage(filename, 1, 1, 600, 600,
						INTENT_CROP);	
			}
		}else if (requestCode == INTENT_CROP && resultCode == RESULT_OK) {//调用剪裁功能
			// The path returned is the crop output, built from the same bigPicPath and takePicName
			// that cropImage used.
			lastIntent.putExtra(KEY_PHOTO_PATH,
					bigPicPath+takePicName);
			setResult(RESULT_OK, lastIntent);
			finish();
		}  

	}
	
	private void doPhoto(int requestCode, Intent data) throws Exception{
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO){
			if (null == data) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
						.show();
				return;
			}
			photoUri =  data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
						.show();
				return;
			}
		}
		
		String[] proj = { MediaStore.Images.Media.DATA };
		// 查询图片路径
		Cursor cursor = managedQuery(photoUri, proj, null, null, null);
		if (cursor!= null){
		int column_index = cursor.getColumnIndexOrThrow(proj[0]);
		// 获得图片路径所在列的索引
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		picPath = cursor.getString(column_index);
		cursor.close();
		}
		if (picPath != null
				&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg") || picPath
							.endsWith(".JPG"))) {
			
			lastIntent.putExtra(KEY_PHOTO_PATH,
					picPath);
			setResult(RESULT_OK, lastIntent);
			PhotographActivity.this.finish();
			return;
		}
		Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
	}

	public void init() {
	}

	private void cropImage(String upBigPicPath, int aspectX,
			int aspectY, int outputX, int outputY,
			int requestCode) {
		// With return-data false, the cropped image is written to the EXTRA_OUTPUT file rather
		// than returned in the result intent, which is why the caller builds the path itself.
		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri uri = Uri.fromFile(new File(upBigPicPath));
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		// 剪裁区域的宽高比
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// 裁剪后图片的宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
				new File(bigPicPath+takePicName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
	
		startActivityForResult(intent, requestCode);
	}
}
