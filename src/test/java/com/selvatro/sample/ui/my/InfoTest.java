/*
 * Checks the profile screen InfoActivity against the test backend. A user is created and given a
 * full profile through a direct update request; the screen is then opened and edited, saved by
 * leaving edit mode, and reopened to show what the server returned. Helpers read the right-hand
 * text of rows, tap dialog entries by their text, and answer the screen's image-grid request
 * directly without running the grid. The photo strip is read through the adapter's live data list,
 * so the waits can watch it change as uploads finish.
 */
package com.selvatro.sample.ui.my;

import static com.selvatro.sample.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvatro.sample.R;
import com.selvatro.sample.TestSupport;
import com.selvatro.sample.ui.common.ui.PhotoActivity;
import com.selvatro.sample.ui.my.adapter.InfoAvatorAdapter;
import com.selvatro.sample.ui.my.ui.InfoActivity;
import com.selvatro.sample.utils.SPUtils;

import backend.Users;

import lib.view.imagepicker.bean.ImageItem;
import lib.view.imagepicker.ui.ImageGridActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    /**
     * The application context, so static helpers can build strings before any activity exists.
     */
    private static final Context C = RuntimeEnvironment.getApplication();

    static Map<String, Object> fav(int type, String content) {
        // A LinkedHashMap keeps the two keys in insertion order.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("favoriteTypeId", type);
        m.put("favoriteContent", content);
        return m;
    }

    /** A user whose profile is filled in as the sign-up screen sends it; returns the session. */
    static JsonObject profiledUser() {
        JsonObject s = SettingsTest.newUser();
        // Job and education go out as ids, 101 and 3, which the screen later shows as 互联网/IT and
        // 本科; the five base-data entries have type ids 20, 40, 10, 30 and 50.
        TestSupport.post("woods/user/info/update", s.get("token").getAsString(), "nickName", "Mia", "gender", "2",
                "birthday", "1995-03-05", "age", "30", "userJob", "101", "education", "3", "city", "北京市",
                "remark", "hi", "isSmokerorDrinker", C.getString(R.string.show_cyhj0),
                "friendsGender", C.getString(R.string.lab_nanshen),
                "userBaseDatas", Arrays.asList(fav(20, C.getString(R.string.show_mao)), fav(40, C.getString(R.string.more_8_0)),
                        fav(10, "北京市"), fav(30, C.getString(R.string.more_9_0)), fav(50, C.getString(R.string.more_10_0))));
        return s;
    }

    /** The profile screen once the stored profile and the pickers' lists have arrived. */
    static InfoActivity open() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Advancing the clock 500 ms passes the start times of the delayed requests; the wait then
        // polls until their answers have arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the profile and the upload grant (asked at 200 ms) are both in, as when a user starts editing
        TestSupport.waitFor(() -> right(info, R.id.item_nickname).length() > 0 && ReflectionHelpers.getField(info, "token") != null);
        return info;
    }

    static String right(Activity a, int superTextView) {
        // Takes the row's second child as its right-hand text, which assumes child 1 is a
        // TextView.
        return ((TextView) ((ViewGroup) a.findViewById(superTextView)).getChildAt(1)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps what shows this text in the open dialog (the row, tag or button that takes the tap). */
    static void pick(String text) {
        // The text must be in the latest dialog, or find returns null; the loop then climbs to the
        // first ancestor with a click listener.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        // Depth-first, parent before children; the loop condition also covers views that are not
        // groups, which have no children to visit.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Leaves edit mode, which saves; the screen closes on success. */
    static void save(InfoActivity info) {
        click(info.findViewById(R.id.qmui_topbar_item_right_img));
        // The success toast confirms the save; the extra second lets the screen's delayed close
        // run before the finishing check.
        TestSupport.waitFor(() -> C.getString(R.string.toast_info_update_succeed).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(info.isFinishing());
    }

    @Test
    public void editedFieldsAreSavedAndComeBack() {
        profiledUser();
        InfoActivity info = open();
        assertEquals("1995-03-05", right(info, R.id.item_birthday));
        // The job id 101 posted earlier is shown by name, and education 3 as 本科.
        assertEquals("互联网/IT", text(info, R.id.tv_info_value_0));
        assertEquals("本科", text(info, R.id.tv_info_value_2));
        assertEquals(C.getString(R.string.show_mao), text(info, R.id.tv_info_value_3));
        assertEquals("北京市", text(info, R.id.tv_info_value_5));

        // Enters edit mode before any row is tapped.
        click(info.findViewById(R.id.qmui_topbar_item_right_img));
        click(info.findViewById(R.id.item_nickname));
        // The nickname dialog's EditText is found by the current value it shows and given a new
        // one.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) find(d.getWindow().getDecorView(), "Mia")).setText("Mila");
        pick(C.getString(R.string.dialog_ok));
        // DatePicker months are 0-based, so the (1996, 6, 7) set next is 7 July and is saved as
        // 1996-07-07.
        click(info.findViewById(R.id.item_birthday));
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(1996, 6, 7);
        pick(C.getString(R.string.btn_positive));
        click(info.findViewById(R.id.tv_info_value_0));
        pick("设计");
        click(info.findViewById(R.id.tv_info_value_2));
        pick("硕士");
        click(info.findViewById(R.id.tv_info_value_1));
        // The city picker is accepted unchanged; after saving, the row shows province, city and
        // district joined: 北京市北京市东城区.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        click(info.findViewById(R.id.tv_info_value_3));
        pick(C.getString(R.string.show_gou));
        int[] rows = {R.id.tv_info_value_4, R.id.tv_info_value_6, R.id.tv_info_value_7};
        int[] tags = {R.string.more_8_1, R.string.more_9_1, R.string.more_10_1};
        // Each tag row opens a dialog in which one tag is tapped and the dialog's submit button
        // confirms it.
        for (int i = 0; i < rows.length; i++) {
            click(info.findViewById(rows[i]));
            pick(C.getString(tags[i]));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        }
        click(info.findViewById(R.id.tv_info_value_8));
        pick(C.getString(R.string.show_cyhj3));
        click(info.findViewById(R.id.tv_info_value_9));
        // Choosing ll_sex_nv here comes back as the lab_nvwang text in row 9.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_sex_nv));
        ((EditText) info.findViewById(R.id.et_remark)).setText("likes hiking");
        save(info);

        // A fresh screen loads from the server, so what it shows is what the save stored.
        InfoActivity again = open();
        assertEquals("Mila", right(again, R.id.item_nickname));
        assertEquals("1996-07-07", right(again, R.id.item_birthday));
        assertEquals("设计", text(again, R.id.tv_info_value_0));
        assertEquals("北京市北京市东城区", text(again, R.id.tv_info_value_1));
        assertEquals("硕士", text(again, R.id.tv_info_value_2));
        assertEquals(C.getString(R.string.show_gou), text(again, R.id.tv_info_value_3));
        assertEquals(C.getString(R.string.more_8_1), text(again, R.id.tv_info_value_4));
        assertEquals(C.getString(R.string.show_cyhj3), text(again, R.id.tv_info_value_8));
        assertEquals(C.getString(R.string.lab_nvwang), text(again, R.id.tv_info_value_9));
        assertEquals("likes hiking", text(again, R.id.et_remark));
    }

    /** What the image picker hands back: a picked image file of this size. */
    public static void picked(Activity info, int size) throws Exception {
        // The screen must have asked for the image grid for a result; that request is taken and
        // answered directly.
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), asked.getComponent().getClassName());
        File f = File.createTempFile("pick", ".png");
        // A black size-by-size PNG written to a fresh temp file.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", f);
        ArrayList<ImageItem> items = new ArrayList<>(Arrays.asList(new ImageItem(f.getPath())));
        // Delivered with result code 1004 and the ImageItem list under extra_result_items.
        shadowOf(info).receiveResult(asked, 1004, new Intent().putExtra("extra_result_items", items));
    }

    static void tapPhoto(InfoActivity info, int position) {
        // Only a laid-out position has a holder; the click goes to the holder's whole item view.
        click(((RecyclerView) info.findViewById(R.id.rv_list_avator)).findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void photosAreChangedUploadedReorderedAndComeBack() throws Exception {
        JsonObject s = profiledUser();
        String token = s.get("token").getAsString();
        String p1 = TestSupport.backend().url("static/placeholder1.png"), p2 = TestSupport.backend().url("static/placeholder2.png");
        // Sets the head photo and two detail photos to backend placeholders before the screen
        // opens.
        TestSupport.post("woods/user/info/update", token, "headPhoto", p1, "userDetailPhotoes", Arrays.asList(p1, p2));
        InfoActivity info = open();
        RecyclerView rv = info.findViewById(R.id.rv_list_avator);
        List<String> strip = ((InfoAvatorAdapter) rv.getAdapter()).getData();
        // Outside edit mode the strip holds only the detail photos, with no add tile.
        assertEquals(Arrays.asList(p1, p2), strip);
        tapPhoto(info, 1);
        Intent photo = shadowOf(info).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The viewer's list has the head photo prepended, so strip position 1 becomes index 2 in
        // [p1, p1, p2].
        assertEquals(2, photo.getIntExtra("extIndex", 0));
        assertEquals(Arrays.asList(p1, p1, p2), photo.getStringArrayListExtra("extList"));

        click(info.findViewById(R.id.qmui_topbar_item_right_img));
        // The big image is the head photo; its upload shows as SP_USER_AVATOR changing from p1 to
        // a files/ URL.
        click(info.findViewById(R.id.iv_big_img));
        picked(info, 40);
        TestSupport.waitFor(() -> !p1.equals(SPUtils.get(info, "SP_USER_AVATOR", p1)));
        String avatar = SPUtils.get(info, "SP_USER_AVATOR", "").toString();
        assertTrue(avatar.startsWith(TestSupport.backend().url("files/")));
        // In edit mode the strip ends with the add tile, [p1, p2, addImage], so position 2 adds a
        // photo; after the upload the strip is [p1, p2, added, addImage].
        tapPhoto(info, 2);
        picked(info, 50);
        TestSupport.waitFor(() -> strip.size() == 4);
        String added = strip.get(2);
        // In edit mode, tapping a photo opens a dialog; its 更换 entry replaces slot 0 with the next
        // pick.
        tapPhoto(info, 0);
        pick("更换");
        picked(info, 60);
        TestSupport.waitFor(() -> !p1.equals(strip.get(0)));
        String replaced = strip.get(0);
        tapPhoto(info, 1);
        // 删除 removes slot 1, which held p2, at once and leaves the list asserted below.
        pick("删除");
        assertEquals(Arrays.asList(replaced, added, "addImage"), strip);
        // long press on the second photo, then drag it left over the first
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        // The drag is built from raw events: a down inside the second tile, a long press, moves to
        // the left 10 px at a time down to x = 0, then an up.
        float y = second.getTop() + second.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, second.getLeft() + 10, y, 0));
        second.performLongClick();
        for (int x = second.getLeft(); x >= 0; x -= 10) {
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, y, 0));
        // Lets the work posted after the drag run before saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(info);
        InfoActivity again = open();
        // The drag swapped the two photos, and the reopened strip, out of edit mode, has no add
        // tile.
        assertEquals(Arrays.asList(added, replaced), ((InfoAvatorAdapter) ((RecyclerView) again.findViewById(R.id.rv_list_avator)).getAdapter()).getData());
        // The stored head photo is the uploaded avatar URL.
        assertEquals(avatar, Users.byId(s.get("userId").getAsString()).headPhoto);
        // what was not touched stays
        assertEquals("互联网/IT", text(again, R.id.tv_info_value_0));
        assertEquals("北京市", text(again, R.id.tv_info_value_5));
        assertEquals("本科", text(again, R.id.tv_info_value_2));
    }

    @Test
    public void editWaitsForTheProfile() {
        JsonObject s = SettingsTest.newUser();
        // the session has ended, so the profile can't be loaded
        TestSupport.post("woods/user/logout", s.get("token").getAsString());
        // The profile request fails without a session, so the screen never gets a profile.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(info.findViewById(R.id.qmui_topbar_item_right_img));
        click(info.findViewById(R.id.item_birthday));
        // With no profile loaded, the birthday row opens nothing even in edit mode.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelledBirthdayAndPickedCityKeepTheRest() {
        profiledUser();
        InfoActivity info = open();
        click(info.findViewById(R.id.qmui_topbar_item_right_img));
        // A new date is set on the picker and then cancelled.
        click(info.findViewById(R.id.item_birthday));
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(1996, 6, 7);
        pick(C.getString(R.string.btn_negative));
        // Cancelling keeps the loaded date on the row.
        assertEquals("1995-03-05", right(info, R.id.item_birthday));
        click(info.findViewById(R.id.tv_info_value_1));
        // The city picker's positive button sets row 1 and leaves the other rows alone.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        save(info);
        InfoActivity again = open();
        assertEquals("1995-03-05", right(again, R.id.item_birthday));
        assertEquals("北京市北京市东城区", text(again, R.id.tv_info_value_1));
        // the hometown is not the city
        assertEquals("北京市", text(again, R.id.tv_info_value_5));
    }

    @Test
    public void eighthPhotoStaysWhenEditingAgain() throws Exception {
        JsonObject s = profiledUser();
        String p = TestSupport.backend().url("static/placeholder1.png");
        // Seven detail photos, so in edit mode position 7 is the add tile.
        TestSupport.post("woods/user/info/update", s.get("token").getAsString(), "userDetailPhotoes", Collections.nCopies(7, p));
        InfoActivity info = open();
        List<String> strip = ((InfoAvatorAdapter) ((RecyclerView) info.findViewById(R.id.rv_list_avator)).getAdapter()).getData();
        View edit = info.findViewById(R.id.qmui_topbar_item_right_img);
        click(edit);
        tapPhoto(info, 7);
        picked(info, 50);
        // Eight photos plus the add tile make nine entries.
        TestSupport.waitFor(() -> strip.size() == 9);
        String added = strip.get(7);
        // leave edit mode, enter it again (eight photos: no add tile) and leave it again
        for (int i = 0; i < 3; i++) click(edit);
        // Across two exits and one re-entry, the photo added before the first exit keeps position
        // 7.
        assertEquals(8, strip.size());
        assertEquals(added, strip.get(7));
    }
}
