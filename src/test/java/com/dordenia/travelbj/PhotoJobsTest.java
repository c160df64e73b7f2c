/*
 * Tests the photo features under Robolectric: the photo tab's paged grid with selection, share and
 * delete, the full-screen viewer pager, comments, taking or picking a picture, and deleting a
 * photo kept on the device. Screens are opened either through mainScreen or by launching the
 * intent the previous screen started (start with AppRun.next), and AppRun.settle then lets network
 * and image loading finish. ImageDetailFragment.images and PhotoFragment's page bookkeeping are
 * static and outlive a screen, so tearDown destroys the main screen and some tests clear the list
 * first. A local StubServer serves photos, comments and deletions, and is stopped part way through
 * some tests to check the offline and failure paths.
 */
package com.dordenia.travelbj;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.*;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.dordenia.travelbj.contentvalue.MyApplication;
import com.dordenia.travelbj.data.ImageApi;
import com.dordenia.travelbj.model.ImageItem;
import com.dordenia.travelbj.ui.image.*;
import com.dordenia.travelbj.ui.main.*;
import com.dordenia.travelbj.util.ImageFileUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
	private StubServer server;
	/**
	 * Kept so tearDown can destroy the main screen; it stays null in tests that never open it.
	 */
	private ActivityController<MainActivity> main;

	@After
	public void tearDown() {
		if (main != null) {
			main.pause().stop().destroy(); // clears the shared photo list and the requested pages
		}
		// server is null when a test never started it or stopped it itself and cleared the field.
		if (server != null) {
			server.stop();
		}
	}

	private Activity mainScreen() {
		// setup() takes the activity through create, start and resume, and the controller is
		// stored for tearDown.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		AppRun.texts(root, out);
		return out;
	}

	private static void tap(AdapterView<?> list, int position) {
		// getChildAt counts only the rows on screen, so the child index is the adapter position
		// minus the first visible position. The position is passed as both position and id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private static Activity start(Activity from) throws Exception {
		// Launches the intent the earlier screen started, then gives it 1.5 s to load its data.
		Activity next = AppRun.launch(AppRun.next(from));
		AppRun.settle(1500);
		return next;
	}

	private static void login(String user) {
		MyApplication app = MyApplication.getInstance();
		// Writes the token and user id into the travelbj preferences the app reads.
		app.getSharedPreferences("travelbj", Context.MODE_PRIVATE).edit().putString("token", "t").putString("user_id", user).commit();
		app.isLogin = true; // the app reads the token when it starts
	}

	private static boolean imagesPaused() throws Exception {
		Object loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Reads the private engine of ImageLoader and its paused AtomicBoolean; true while loading
		// is paused during a fling.
		Field engine = loader.getClass().getDeclaredField("engine"), paused = engine.getType().getDeclaredField("paused");
		engine.setAccessible(true);
		paused.setAccessible(true);
		return ((AtomicBoolean) paused.get(engine.get(loader))).get();
	}

	private static void picture(Uri uri) throws Exception {
		try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
			// Writes a 60 by 40 PNG to the file behind a file URI. takePhoto later expects 60 as
			// the width of the shown picture.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void assertOpensPager(Activity from, int position) {
		Intent viewer = AppRun.next(from);
		// The viewer intent must carry fragment index 2, the pager, and the tapped position.
		assertEquals(2, viewer.getIntExtra(SimpleImageActivity.FRAGMENT_INDEX, -1));
		assertEquals(position, viewer.getIntExtra(SimpleImageActivity.IMAGE_POSITION, -1));
	}

	private static void shareAndDelete(Activity activity) {
		click(activity, R.id.share_photo);
		AppRun.settle(1000);
		// Share starts a chooser; its wrapped EXTRA_INTENT must carry text linking to a page of
		// the selected photo ids.
		Intent share = AppRun.next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/m/photo/page?ids="));
		click(activity, R.id.delete_photo);
		AppRun.settle(1000);
	}

	@Test
	public void photoTab() throws Exception {
		server = AppRun.startServer();
		login("1001");
		Activity activity = mainScreen();
		click(activity, R.id.view);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		AppRun.settle(2000);
		assertFalse(loading.isShowing());
		GridView grid = activity.findViewById(R.id.grid);
		// the first page of 4, then the next one as the grid's end shows
		assertEquals(asList("白鹭湖公园", "石桥书院", "松风山", "古戏台", "白鹭湖公园", "青岚古镇"), texts(grid));
		// The first cell's picture has finished loading.
		assertNotNull(grid.getChildAt(0).<ImageView>findViewById(R.id.image).getDrawable());
		// A fling pauses image loading, and loading resumes once the fling has settled.
		grid.fling(3000);
		assertTrue(imagesPaused());
		AppRun.settle(1000);
		assertFalse(imagesPaused());

		// Outside selection mode, a tap opens the viewer at that position.
		tap(grid, 1);
		assertOpensPager(activity, 1);
		click(activity, R.id.take_pic);
		assertEquals(PublishPhoto.class.getName(), AppRun.next(activity).getComponent().getClassName());
		click(activity, R.id.edit_photo); // selection mode: taps mark photos
		View bottom = activity.findViewById(R.id.bottom_layout);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		// In selection mode, taps on items 0 and 3 only mark them and start no activity.
		tap(grid, 0);
		tap(grid, 3);
		assertNull(AppRun.next(activity));
		shareAndDelete(activity);
		// Items 0 and 3 (白鹭湖公园 and 古戏台) are removed and the rest keep their order.
		assertEquals(asList("石桥书院", "松风山", "白鹭湖公园", "青岚古镇"), texts(grid));
		click(activity, R.id.edit_photo);
		assertEquals(View.GONE, bottom.getVisibility());
		tap(grid, 0);
		assertOpensPager(activity, 0);

		// After a restart with no server and no network, the grid shows the first page as it was
		// first loaded, including the two deleted photos.
		main.pause().stop().destroy();
		server.stop();
		server = null;
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activity = mainScreen();
		click(activity, R.id.view);
		AppRun.settle(1000);
		assertEquals(asList("白鹭湖公园", "石桥书院", "松风山", "古戏台"), texts(activity.findViewById(R.id.grid)));
	}

	@Test
	public void imageViewer() throws Exception {
		server = AppRun.startServer();
		login("1001");
		Activity activity = mainScreen();
		// On the me tab, my_photo opens the logged-in user's photo grid, which holds three photos
		// for user 1001.
		click(activity, R.id.user);
		click(activity, R.id.my_photo);
		Activity photos = start(activity);
		GridView grid = photos.findViewById(R.id.grid);
		assertEquals(asList("青岚古镇", "古戏台", "白鹭湖公园"), texts(grid));

		tap(grid, 2);
		// Tapping item 2 opens the pager; its counter reads 3/3, that is position + 1 over the
		// count.
		ViewPager pager = start(photos).findViewById(R.id.pager);
		assertTrue(texts(page(pager, R.id.bottom_bar)).containsAll(asList("岚山客", "白鹭")));
		assertEquals(asList("3/3  白鹭湖公园"), texts(page(pager, R.id.top_title))); // IMAGE_POSITION 2
		assertNotNull(((ImageView) page(pager, R.id.item_image)).getDrawable()); // the uploader's picture
		assertTrue(ImageDetailFragment.images.get(2).loaded);
		// btnicon hides the location text; image clicks toggle the bottom bar and top title off
		// and on again.
		page(pager, R.id.btnicon).performClick();
		assertEquals(View.GONE, page(pager, R.id.location_text).getVisibility());
		page(pager, R.id.image).performClick();
		assertEquals(View.GONE, page(pager, R.id.bottom_bar).getVisibility());
		page(pager, R.id.image).performClick();
		assertEquals(View.VISIBLE, page(pager, R.id.top_title).getVisibility());
		// A long press opens a dialog whose item 1 reports the photo.
		page(pager, R.id.image).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		// The comment button opens CommentActivity for p6, the photo at position 2.
		page(pager, R.id.comment).performClick();
		Intent comments = AppRun.next((Activity) pager.getContext());
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("p6", comments.getStringExtra("image_id"));

		// In the user's grid, a marked photo shows its select_item mark and the bottom bar. After
		// share and delete, the bar is hidden again.
		click(photos, R.id.edit_photo);
		tap(grid, 0);
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.select_item).getVisibility());
		assertEquals(View.VISIBLE, photos.findViewById(R.id.bottom_layout).getVisibility());
		shareAndDelete(photos);
		assertEquals(asList("古戏台", "白鹭湖公园"), texts(grid));
		assertEquals(View.GONE, photos.findViewById(R.id.bottom_layout).getVisibility());

		// start with true opens the list form of the viewer screen, and fragment index 3 opens the
		// gallery form; in both, tapping item 1 opens the pager at 1.
		SimpleImageActivity.start(photos, true);
		Activity list = start(photos);
		tap(list.findViewById(R.id.view_list), 1);
		assertOpensPager(list, 1);
		photos.startActivity(new Intent(photos, SimpleImageActivity.class).putExtra(SimpleImageActivity.FRAGMENT_INDEX, 3));
		Activity gallery = start(photos);
		tap(gallery.findViewById(R.id.gallery), 1);
		assertOpensPager(gallery, 1);
	}

	/** On the pager's page on show. */
	private static <T extends View> T page(ViewPager pager, int id) {
		// The pager holds its neighbouring pages as children in no fixed order, so the page on
		// show is found by its counter text. getCurrentItem() + 1 is added before the string is
		// joined, so current item 2 gives the prefix 3/. The loop ends only when a child matches.
		for (int i = 0;; i++) {
			TextView text = pager.getChildAt(i).findViewById(R.id.text);
			if (text.getText().toString().startsWith(pager.getCurrentItem() + 1 + "/")) {
				return pager.getChildAt(i).findViewById(id);
			}
		}
	}

	@Test
	public void comments() throws Exception {
		server = AppRun.startServer();
		login("1003");
		// A plain Activity serves as the host that starts CommentActivity for photo p1.
		Activity host = Robolectric.setupActivity(Activity.class);
		CommentActivity.start(host, "p1");
		Activity activity = start(host);
		ListView list = activity.findViewById(R.id.view_list);
		// Each comment row gives the commenter's name, the text and the time.
		assertEquals(asList("湖边小鹭", "好安静的街道", "2016-05-01 09:00", "松风", "下次也去看看", "2016-05-01 12:30"), texts(list));
		// the avatar loaded in place of the default picture
		assertEquals(-1, shadowOf(list.getChildAt(0).<ImageView>findViewById(R.id.user_pic).getDrawable()).getCreatedFromResId());
		click(activity, R.id.write_comment);
		// write_comment brings up the soft keyboard.
		assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
		EditText input = activity.findViewById(R.id.comment_input);
		input.setText("云很低");
		// A successful send appends the comment as the third row and empties the input.
		click(activity, R.id.send_comment);
		AppRun.settle(1500);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("云很低", list.getChildAt(2).<TextView>findViewById(R.id.text).getText().toString());
		assertEquals("", input.getText().toString());
		// With the server stopped, a send shows the failure toast and the list stays at three
		// rows.
		server.stop();
		server = null;
		input.setText("再来");
		click(activity, R.id.send_comment);
		AppRun.settle(1000);
		assertEquals("发送失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getCount());
	}

	@Test
	public void takePhoto() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PublishPhoto.start(app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// A start from the application context must set FLAG_ACTIVITY_NEW_TASK, since there is no
		// activity task to join.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity activity = AppRun.launch(intent);
		ShadowActivity shadow = shadowOf(activity);
		// Item 0 chooses the camera, which must be sent an image-capture request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		picture(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)); // as the camera writes its shot
		// A successful camera result leads to a crop request with its own output file; the crop
		// result then shows the picture and adds one local image.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		picture(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
		ImageView photo = activity.findViewById(R.id.image);
		assertEquals(60, photo.getDrawable().getIntrinsicWidth());
		assertEquals(1, ImageApi.getLocalImages().size());

		click(activity, R.id.take_pic);
		// Item 1 chooses the gallery. A cancelled pick keeps the same drawable and adds no local
		// image.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		Object shown = photo.getDrawable();
		shadow.receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertSame(shown, photo.getDrawable());
		assertEquals(1, ImageApi.getLocalImages().size());
	}

	@Test
	public void deleteFailureKeepsThePhotos() throws Exception {
		server = AppRun.startServer(); // nobody logged in: the grid shows this device's photo
		// A photo saved under pictureDir()/album becomes the single item of this device's grid.
		File album = new File(ImageFileUtil.pictureDir(), "album");
		album.mkdirs();
		picture(Uri.fromFile(new File(album, "1.jpg")));
		Activity host = Robolectric.setupActivity(Activity.class);
		SimpleImageActivity.start(host, false);
		Activity photos = start(host);
		GridView grid = photos.findViewById(R.id.grid);
		click(photos, R.id.edit_photo);
		tap(grid, 0);
		// The failed delete shows its toast and the grid keeps the photo.
		click(photos, R.id.delete_photo);
		AppRun.settle(1000);
		assertEquals("照片删除失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, grid.getCount());
	}

	@Test
	public void aPageIndexIsRequestedOnceUnlessItFailed() throws Exception {
		ImageDetailFragment.images.clear(); // another test's photos
		AppRun.startServer().stop(); // the first page fails
		Activity activity = mainScreen();
		click(activity, R.id.view);
		AppRun.settle(1000);
		server = AppRun.startServer();
		click(activity, R.id.main);
		click(activity, R.id.view); // asks for page 0 again
		PhotoFragment.requestData(); // page 0 again before it arrives, as a scroll to the end would
		AppRun.settle(2000);
		List<String> ids = new ArrayList<String>();
		for (ImageItem item : ImageDetailFragment.images) {
			ids.add(item.id);
		}
		// Six ids, each appearing once, newest first: page 0 was fetched again after its failure,
		// and the second request made while it was loading added no duplicates.
		assertEquals(asList("p6", "p5", "p4", "p3", "p2", "p1"), ids);
	}

	@Test
	public void inSampleSizeTakesTheSmallerRatio() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 2000;
		options.outHeight = 1000;
		// For a 2000 by 1000 image and a 500 by 500 target, the height ratio is 2 and the width
		// ratio is 4, so the smaller ratio, 2, is returned. At the full 2000 by 1000 size the
		// result is 1.
		assertEquals(2, ImageUtils.calculateInSampleSize(options, 500, 500));
		assertEquals(1, ImageUtils.calculateInSampleSize(options, 2000, 1000));
	}
}
