/*
 * Tests profile editing against Sut's server. The nickname and the sex are each changed on their
 * own screen. The avatar goes through PhotographActivity (camera, then crop) and is then uploaded
 * to the server's upload host. The tests also cover resolving a gallery pick to a file path,
 * uploads that cannot start, and the nickname rules. The open helper checks which activity the
 * current one started and builds it, while play answers a camera or crop request by writing a
 * picture to that request's EXTRA_OUTPUT file and replying OK.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.Sut;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** 个人资料：昵称、性别和头像，各自保存到服务器并显示出来。 */
@RunWith(RobolectricTestRunner.class)
public class UserUpdateActivityTest {

    @Before
    public void setUp() {
        Sut.start();
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Peeking first lets the class be checked without taking the intent off the queue;
        // getNextStartedActivity then takes it to build the activity.
        Intent i = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** 扮演相机或裁剪 activity：把图片写到请求指定的位置，并答复 OK。 */
    private static IntentForResult play(Activity photo, byte[] picture) throws Exception {
        IntentForResult req = shadowOf(photo).getNextStartedActivityForResult();
        // The request's EXTRA_OUTPUT Uri names the file; the picture is written there before the
        // result is delivered, with null data.
        File out = new File(((Uri) req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(out.toPath(), picture);
        shadowOf(photo).receiveResult(req.intent, Activity.RESULT_OK, null);
        return req;
    }

    @Test
    public void nicknameSexAndAvatarAreSavedAndShown() throws Exception {
        // A freshly created account, so the profile starts with sex "保密".
        String token = Sut.newUser("13700137010", "abc123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        MyPreference.getInstance(m).storeToken(token);
        m.findViewById(R.id.radio_button2).performClick();
        Sut.waitUntil("the user's data", () -> Sut.texts(m.findViewById(R.id.tab_content)).contains("13700137010"));
        m.findViewById(R.id.fu_head_portrait).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        ActivityController<UserUpdateActivity> profile = Robolectric.buildActivity(UserUpdateActivity.class, i).setup();
        UserUpdateActivity p = profile.get();
        assertEquals("保密", ((TextView) p.findViewById(R.id.user_update_sex)).getText().toString());

        p.findViewById(R.id.user_update_username_layout).performClick();
        UpdateUserNameActivity n = open(p, UpdateUserNameActivity.class);
        ((EditText) n.findViewById(R.id.update_username_edittext)).setText("阿强");
        n.findViewById(R.id.update_username_ok).performClick();
        Sut.waitUntil("the new name", n::isFinishing);

        p.findViewById(R.id.user_update_sex_layout).performClick();
        UpdateUserSexActivity s = open(p, UpdateUserSexActivity.class);
        s.findViewById(R.id.user_sex_nv_layout).performClick();
        Sut.waitUntil("the new sex", s::isFinishing);
        // A resume reloads the profile, showing the name and sex saved by the two sub-screens.
        profile.pause().resume();
        assertEquals("阿强", ((TextView) p.findViewById(R.id.user_update_username)).getText().toString());
        assertEquals("女", ((TextView) p.findViewById(R.id.user_update_sex)).getText().toString());

        // 头像：拍一张照片、裁剪，再通过七牛的 SDK 上传到服务器的上传主机
        p.findViewById(R.id.user_update_img).performClick();
        IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(UserUpdateActivity.TO_SELECT_PHOTO, pick.requestCode);
        PhotographActivity photo = Robolectric.buildActivity(PhotographActivity.class, pick.intent).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo.findViewById(R.id.photograph_layout).performClick();
        // A 32x32 RGB image with one red pixel, encoded as JPEG, gives the upload real image bytes
        // to compare later.
        BufferedImage im = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        im.setRGB(3, 3, 0xFF0000);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(im, "jpg", jpeg);
        // The camera gets a single byte and the crop gets the JPEG. The later byte comparison
        // therefore shows that the cropped file is what gets uploaded.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, play(photo, new byte[] {1}).intent.getAction());
        Intent crop = play(photo, jpeg.toByteArray()).intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(600, crop.getIntExtra("outputX", 0)); // 裁剪为 600x600
        assertEquals(600, crop.getIntExtra("outputY", 0));
        assertTrue(photo.isFinishing());
        // Toasts are cleared so the wait below sees only the upload's toast.
        ShadowToast.reset();
        // PhotographActivity's result is forwarded to the profile screen under the original
        // request.
        shadowOf(p).receiveResult(pick.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        Sut.waitUntil("the upload", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String img = MyApplication.uEntity.getProfileImgUrl();
        // The URL must start with the image host, then "avatar-", the phone number and "-".
        assertTrue(img, img.startsWith(StringURL.qiniuImg + "avatar-13700137010-"));
        // Downloading the URL must return exactly the cropped JPEG bytes.
        assertArrayEquals(jpeg.toByteArray(), new URL(img).openStream().readAllBytes());
        assertEquals(img, MyPreference.getInstance(p).getUserInfo().getProfileImgUrl());

        String info = Sut.http("GET", "users/info?token=" + token, null);
        // The server's record holds the new nickname, gender 2 (the "女" chosen above) and the
        // uploaded URL.
        assertTrue(info, info.contains("\"nickname\":\"阿强\",\"gender\":2,\"profileImgUrl\":\"" + img + "\""));
        main.pause().resume();
        assertEquals("阿强", ((TextView) m.findViewById(R.id.fu_username)).getText().toString());
    }

    @Test
    public void aGalleryPictureIsCroppedTo600AndOneTheGalleryHasNoRowForIsRefused() {
        PhotographActivity photo = Robolectric.buildActivity(PhotographActivity.class).setup().get();
        // 图库应用答复的图片，它的记录中有文件路径
        Uri picked = Uri.parse("content://com.android.gallery3d.provider/picasa/item/7");
        // A one-row cursor with only the DATA column, returned by the content resolver for the
        // picked Uri, supplies the file path.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{"/sdcard/DCIM/7.jpg"}});
        shadowOf(photo.getContentResolver()).setCursor(picked, row);
        photo.findViewById(R.id.camera_layout).performClick();
        IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
        // The crop request carries that DATA path as a file Uri, with output 600x600.
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/7.jpg")), crop.getData());
        assertEquals(600, crop.getIntExtra("outputX", 0));
        assertEquals(600, crop.getIntExtra("outputY", 0));

        // 图库查不到这张图片（媒体库中没有这一行；图库应用没有答复记录）：提示出错，留在选择界面
        for (String gone : new String[] {"content://media/external/images/media/8", "content://com.android.gallery3d.provider/picasa/item/8"}) {
            ShadowToast.reset();
            photo.findViewById(R.id.camera_layout).performClick();
            pick = shadowOf(photo).getNextStartedActivityForResult();
            shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(gone)));
            assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(photo).getNextStartedActivityForResult());
        }
        assertFalse(photo.isFinishing());
    }

    @Test
    public void anAvatarUploadThatCannotStartClosesItsDialog() throws Exception {
        UserUpdateActivity p = Robolectric.buildActivity(UserUpdateActivity.class).setup().get();
        // 选择界面答复 OK 却没有路径
        p.findViewById(R.id.user_update_img).performClick();
        IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        // An OK reply with no path shows the error toast, and the progress dialog is no longer
        // showing.
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("上传的文件路径出错", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // 服务器的答复中没有上传凭证（data）
        HttpServer s = Sut.answering(() -> "{\"retcode\":1003,\"errmsg\":\"请先登录\"}");
        String url = StringURL.URL;
        StringURL.URL = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        try {
            ShadowToast.reset();
            p.findViewById(R.id.user_update_img).performClick();
            pick = shadowOf(p).getNextStartedActivityForResult();
            // This time a photo_path is given, so the failure comes from the server's answer,
            // shown as "上传图片失败" with the dialog closed.
            shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photo_path", "/sdcard/a.jpg"));
            Sut.waitUntil("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StringURL.URL = url;
            s.stop(0);
        }
    }

    @Test
    public void aNicknameIsNeitherEmptyNorLongerThanTenAndNeedsALogin() {
        UpdateUserNameActivity n = Robolectric.buildActivity(UpdateUserNameActivity.class).setup().get();
        EditText edit = n.findViewById(R.id.update_username_edittext);
        edit.setText("阿强");
        n.findViewById(R.id.update_username_ok).performClick();
        // With no token stored, the login check refuses even a valid name.
        assertEquals("尚未登录！", ShadowToast.getTextOfLatestToast());
        MyPreference.getInstance(n).storeToken("t");
        edit.setText("");
        n.findViewById(R.id.update_username_ok).performClick();
        assertEquals("不能为空！", ShadowToast.getTextOfLatestToast());
        // Eleven characters, one over the limit of 10.
        edit.setText("一二三四五六七八九十一");
        n.findViewById(R.id.update_username_ok).performClick();
        assertEquals("昵称不能超过10个字符！", ShadowToast.getTextOfLatestToast());
        // None of the three refusals closes the screen.
        assertFalse(n.isFinishing());
    }
}
