/*
 * Drives the wine lookup screens end to end under Robolectric, each ending on a result list whose
 * rows are read through the list's adapter. The lookups cover a barcode typed by hand, a barcode
 * found in a simulated camera preview frame, and a single-colour label photo picked from the
 * album. Each test opens its first screen with start and reaches each following screen with follow
 * on the screen that launched it. settle is called after camera frames and album results before
 * anything is checked.
 */
package com.prilania.grapeagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.prilania.grapeagency.activitys.GrapeDetailsActivity;
import com.prilania.grapeagency.activitys.InputBarcodeActivity;
import com.prilania.grapeagency.activitys.PhotographMarkActivity;
import com.prilania.grapeagency.activitys.R;
import com.prilania.grapeagency.activitys.ScanBarcodeActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Barcode and label search against the data's wines (拉菲传奇 has barcode 3760120480140). */
@RunWith(RobolectricTestRunner.class)
public class BarcodeAndLabelTest extends AppTestCase {
	/**
	 * EAN-13 digits used both as the typed input and as the content drawn into the fake camera
	 * frame; the typed test expects them to match exactly one wine.
	 */
	private static final String LAFITE = "3760120480140";

	/**
	 * Builds the row straight from the adapter with no recycled view, so the text can be read even
	 * if the ListView has laid out no children, then returns the text of the given child view.
	 */
	private static String row(Activity list, int position, int id) {
		ListView rows = (ListView) list.findViewById(R.id.scanbarcodeandphoto_listview);
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void typedBarcodeListsItsWineAndARowOpensItsDetails() {
		ScanBarcodeActivity scan = start(ScanBarcodeActivity.class, new Intent());
		// The input button leads to a separate entry screen, which follow picks up from the scan
		// screen.
		scan.findViewById(R.id.scan_barcode_input_btn).performClick();
		InputBarcodeActivity input = follow(scan);
		((EditText) input.findViewById(R.id.scan_barcode_edit)).setText(LAFITE);
		input.findViewById(R.id.scan_barcode_enter).performClick();
		Activity list = follow(input);
		assertEquals("搜索结果", ((TextView) list.findViewById(R.id.title)).getText().toString());
		ListView rows = (ListView) list.findViewById(R.id.scanbarcodeandphoto_listview);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("拉菲传奇波尔多红葡萄酒", row(list, 0, R.id.item_wine_list_layout_wine_cn_title));
		assertEquals("￥198", row(list, 0, R.id.item_wine_list_layout_wine_price));
		// performItemClick with a null view and id 0 still reaches the list's item click listener
		// with position 0, which is what opens the details.
		rows.performItemClick(null, 0, 0);
		GrapeDetailsActivity details = follow(list);
		// The details screen is keyed by the md5id extra the list hands it; the name check then
		// confirms it loaded that same wine.
		assertEquals("e41488a7447674f635cba5bd84b11d49", details.getIntent().getStringExtra("md5id"));
		assertEquals("拉菲传奇波尔多红葡萄酒", ((TextView) details.findViewById(R.id.grape_details_grape_name)).getText().toString());
	}

	@Test
	public void barcodeInACameraFrameListsItsWine() throws Exception {
		ScanBarcodeActivity scan = start(ScanBarcodeActivity.class, new Intent());
		// Reads the private camera field so the shadow camera can push preview frames into the
		// activity's callback.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		// The camera's preview frames (640x480 NV21): luminance first, then neutral colour.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// 640*480 = 307200 luminance bytes set to 255, white; the remaining 153600 bytes are
		// interleaved chroma set to 128, the NV21 zero point, so the picture is plain white.
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		// A blank frame must start nothing; the callback gets a copy so that drawing the code into
		// frame below cannot change the bytes it was handed.
		shadowOf(camera).invokePreviewCallback(frame.clone());
		settle();
		assertNull(shadowOf(scan).getNextStartedActivity());
		// The 400x160 code goes into the luminance plane at column 120, row 160, spanning columns
		// 120–519 and rows 160–319, centred in the frame (120 + 400 + 120 = 640, 160 + 160 + 160 =
		// 480).
		BitMatrix code = new MultiFormatWriter().encode(LAFITE, BarcodeFormat.EAN_13, 400, 160);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// Dark modules become luminance 0 and light ones 255; row times 640 plus column
				// addresses the Y plane directly because NV21 stores it first, row by row.
				frame[(160 + y) * 640 + 120 + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		settle();
		// Decoding the second frame is expected to open the result list by itself, with no tap.
		Activity list = follow(scan);
		assertEquals("拉菲传奇波尔多红葡萄酒", row(list, 0, R.id.item_wine_list_layout_wine_cn_title));
	}

	@Test
	public void emptyOrUnknownCode() {
		InputBarcodeActivity input = start(InputBarcodeActivity.class, new Intent());
		// An empty field is refused with a toast before any screen is started.
		input.findViewById(R.id.scan_barcode_enter).performClick();
		assertEquals("请输入条形码！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(input).getNextStartedActivity());
		((EditText) input.findViewById(R.id.scan_barcode_edit)).setText("6900000000000");
		input.findViewById(R.id.scan_barcode_enter).performClick();
		Activity list = follow(input);
		assertEquals("暂无搜索结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) list.findViewById(R.id.scanbarcodeandphoto_listview)).getAdapter().getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void labelFromTheAlbumIsCroppedAndSearched() {
		PhotographMarkActivity mark = start(PhotographMarkActivity.class, new Intent());
		// On creation the screen registers itself in a static field of the application; the check
		// confirms it is this instance.
		assertTrue(GrapeAgencyApplication.photographMarkActivity == mark);
		mark.findViewById(R.id.button_album).performClick();
		Intent pick = shadowOf(mark).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// The album hands back a pale gold photo, the colour of 蒙大菲's picture (pic/wine9.png).
		pickFromAlbum(mark, pick, Color.rgb(240, 230, 170));
		// Once a photo arrives, the screenshot view is shown and the title switches to the crop
		// prompt.
		assertEquals(View.VISIBLE, mark.findViewById(R.id.screenShotView1).getVisibility());
		assertEquals(mark.getString(R.string.screen_shot_alert), ((TextView) mark.findViewById(R.id.photograph_mark_title)).getText().toString());
		mark.findViewById(R.id.button_album_chooseed).performClick();
		Activity list = follow(mark);
		// Running the search leaves the application's temp value cleared.
		assertNull(((GrapeAgencyApplication) list.getApplication()).getTemp());
		assertEquals("蒙大菲纳帕谷霞多丽白葡萄酒", row(list, 0, R.id.item_wine_list_layout_wine_cn_title));
		// Going back from the list also finishes the mark screen, so the second search below
		// starts from a fresh instance.
		list.findViewById(R.id.left).performClick();
		assertTrue(mark.isFinishing());

		// A blue photo is near no wine's picture.
		mark = start(PhotographMarkActivity.class, new Intent());
		mark.findViewById(R.id.button_album).performClick();
		pickFromAlbum(mark, shadowOf(mark).getNextStartedActivity(), Color.BLUE);
		mark.findViewById(R.id.button_album_chooseed).performClick();
		list = follow(mark);
		assertEquals("暂无搜索结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) list.findViewById(R.id.scanbarcodeandphoto_listview)).getAdapter().getCount());
	}

	/** The album hands back a photo of one colour, which the content resolver opens, and the screen shows it. */
	private static void pickFromAlbum(PhotographMarkActivity mark, Intent pick, int colour) {
		// 480 wide by 640 high, one colour throughout; PNG keeps the colour exact, and the quality
		// argument is ignored for that lossless format.
		Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		photo.eraseColor(colour);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Any content URI serves here, because the shadow resolver answers it with the stream
		// registered for it.
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(mark.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the album's answer as the result of the pick intent the screen started.
		shadowOf(mark).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		settle();
		// The crop frame is laid out on the first drawing.
		View screen = mark.getWindow().getDecorView();
		// The bitmap drawn into is discarded; only the layout and draw pass matter.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
