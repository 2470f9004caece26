/*
 * Drives the profile screens of a newly signed-in user under Robolectric against the test backend
 * that TestSupport starts, then reads the stored user back through Users.byId to check what was
 * saved. The static helpers find views by the text they show, click them and drain the main
 * looper, so each step's queued work has run before the next assertion. pickThroughPicker runs the
 * real image grid activity and hands its result back to the calling screen. The filter test
 * registers the instance with the default EventBus and compares the events that onEvent collects,
 * in arrival order, against the expected code:data strings.
 */
package com.selvatro.sample.ui.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selvatro.sample.R;
import com.selvatro.sample.TestSupport;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.utils.DateUtils;
import com.selvatro.sample.utils.SPUtils;

import backend.User;
import backend.Users;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.view.imagepicker.ui.ImageGridActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selvatro.sample.ui.my.beans.ExperiencesBean;
import lib.view.eventbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The new profile (WriteInfoNewActivity) as a newly logged-in user fills it in. */
@RunWith(RobolectricTestRunner.class)
public class NewProfileTest {
    /**
     * Runs the tasks now due on the paused main looper, so clicks and posted callbacks have taken
     * effect before the caller asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing this text (or its clickable ancestor) under root. */
    static void tap(View root, String text) {
        // find must hit a match, or this fails with a null pointer. The loop then climbs from the
        // text view to the nearest ancestor that has a click listener, because a row or tag may
        // put its listener on a container rather than on the label.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /**
     * Depth-first, parent before children, returning the first TextView whose text has the same
     * characters as text; contentEquals compares against the CharSequence, so spanned text still
     * matches. Returns null when nothing under v matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The screens validate on submit and report the first field that fails as a toast, so the
     * returned text shows which check is next.
     */
    static String toastAfterSubmit(Activity a) {
        click(a, R.id.btn_submit);
        return ShadowToast.getTextOfLatestToast();
    }

    static File picture(String name) throws Exception {
        // The grid in pickThroughPicker lists the file from this public directory; mkdirs creates
        // the directory on the fresh emulated storage.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(900, 700, Bitmap.Config.ARGB_8888);
        // Tints by name length so the files differ: "a.png" has 5 characters, giving rgb(100, 90,
        // 160). The quality value 100 has no effect on PNG, which is lossless.
        b.eraseColor(Color.rgb(name.length() * 20, 90, 160));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Starts the screen and lets its delayed list requests go out. */
    static <T extends Activity> T start(Class<T> c) {
        // setup() runs create, start, resume and visible; advancing the looper a further second
        // lets callbacks that the screen posts with a delay run before the test goes on.
        T a = Robolectric.buildActivity(c, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    /** Moves the open birthday picker to the date (month 0-based) and presses the button. */
    static void birthday(int year, int month, int day, DialogAction button) {
        // Expects the latest dialog to be the MaterialDialog that holds the date picker; (1990, 4,
        // 6) is 6 May 1990, stored later as "1990-05-06".
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) d.getCustomView().findViewById(R.id.datePicker)).updateDate(year, month, day);
        d.getActionButton(button).performClick();
        idle();
    }

    /** Taps a photo slot, picks and crops the first image in the picker, and hands it back. */
    static void pickThroughPicker(Activity a, int slot) {
        click(a, slot);
        // The slot's tap starts the picker; its intent is used both to build the grid activity and
        // to route the result back through receiveResult.
        Intent pick = shadowOf(a).getNextStartedActivity();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        RecyclerView rv = grid.findViewById(R.id.rv_list);
        // The grid's items arrive after setup, so the first tile can be clicked only once the
        // adapter has items and the RecyclerView has laid out a child.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        idle();
        click(grid, R.id.btn_submit);
        // Submitting finishes the grid; its result code and intent are then delivered to the
        // screen as the platform would return them.
        assertTrue(grid.isFinishing());
        shadowOf(a).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    @Test
    public void newUserFillsInTheProfile() throws Exception {
        // The phone-number login must answer status 1; signIn returns the id used at the end to
        // read the stored user.
        TestSupport.backend();
        JsonObject session = TestSupport.login("13800000010");
        assertEquals(1, session.get("status").getAsInt());
        String userId = TestSupport.signIn(session);
        // Set to false so that the final check, that submitting sets SP_IS_LOGIN to true, shows
        // the effect of this screen.
        SPUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "SP_IS_LOGIN", false);
        WriteInfoNewActivity a = start(WriteInfoNewActivity.class);
        assertEquals(a.getString(R.string.toast_upload_avator), toastAfterSubmit(a));

        picture("a.png");
        pickThroughPicker(a, R.id.rl_select_0);
        // The photo appears only after its upload completes, so the test waits; slot 0's
        // placeholder text is then hidden.
        TestSupport.waitFor(() -> a.findViewById(R.id.rl_select_img_0).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.tv_select_0_rep).getVisibility());
        // One photo is not enough: the next check asks for another.
        assertEquals(a.getString(R.string.toast_select_photo), toastAfterSubmit(a));
        pickThroughPicker(a, R.id.rl_select_1);
        click(a, R.id.rl_select_2); // tapped while slot 1's photo is still uploading: it stays slot 1's
        TestSupport.next(a, ImageGridActivity.class);
        TestSupport.waitFor(() -> a.findViewById(R.id.rl_select_img_1).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_select_2).getVisibility());
        // With two photos, the checks move on to the nickname and then, once nickname and remark
        // are filled in, to sex.
        assertEquals(a.getString(R.string.hint_input_nickname), toastAfterSubmit(a));
        ((EditText) a.findViewById(R.id.et_nickname)).setText("Lily");
        ((EditText) a.findViewById(R.id.et_remark)).setText("Hello there");
        assertEquals(a.getString(R.string.hint_input_sex), toastAfterSubmit(a));

        // the rows: each answer opens the next row's picker
        RecyclerView rows = a.findViewById(R.id.rv_list);
        // Only the first row is tapped by hand. The taps below must follow the order in which the
        // screen opens its pickers, or dialog() would read the wrong dialog.
        rows.getChildAt(0).performClick();
        idle();
        tap(dialog(), a.getString(R.string.lab_nvwang));
        tap(dialog(), a.getString(R.string.lab_nanshen));
        birthday(1990, 4, 6, DialogAction.POSITIVE);
        // The education and job dialogs are tapped by their shown text, and the stored user keeps
        // these same strings.
        tap(dialog(), "本科");
        tap(dialog(), "金融");
        tap(dialog(), a.getString(R.string.show_cyhj1));
        // The city picker is a plain AlertDialog that shows up later than the others, so the test
        // waits for it and accepts it with its positive button without changing the selection.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        tap(dialog(), a.getString(R.string.show_mao));
        // In each of the three tag dialogs one tag is tapped and the dialog's own submit button
        // confirms it.
        for (String s : new String[]{"more_8_0", "more_9_1", "more_10_2"}) {
            // The string ids are looked up by name at run time through getIdentifier.
            tap(dialog(), a.getString(a.getResources().getIdentifier(s, "string", a.getPackageName())));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
            idle();
        }
        rows.getChildAt(2).performClick(); // another date moved to, then cancelled
        // The 1980 date is dropped by cancelling, so the saved birthday stays 1990-05-06.
        birthday(1980, 0, 2, DialogAction.NEGATIVE);
        click(a, R.id.btn_submit);
        // Submitting asks for confirmation first; the screen saves and starts TabActivity only
        // after dialog_ok.
        tap(dialog(), a.getString(R.string.dialog_ok));
        Intent[] next = new Intent[1];
        // The next started activity appears only after the save request answers; the one-element
        // array lets the lambda hand the intent out of waitFor.
        TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(TabActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(true, SPUtils.get(a, "SP_IS_LOGIN", false));
        User u = Users.byId(userId);
        assertEquals("Lily", u.nickName);
        assertEquals("2", u.gender);
        assertEquals("1990-05-06", u.birthday);
        // The age is stored as text and must equal what DateUtils derives from the same birth
        // string.
        assertEquals(DateUtils.getAgeFromBirthTime("1990-05-06") + "", u.age);
        assertEquals("本科", u.education);
        assertEquals("金融", u.userJob);
        // Two photos were picked but one detail photo is stored; the head photo points at an
        // uploaded file under the backend's files/ path.
        assertEquals(1, u.userDetailPhotoes.size());
        assertTrue(u.headPhoto.startsWith(TestSupport.backend().url("files/")));
        // Five base-data entries are stored, and the third holds the city accepted in the
        // AlertDialog.
        assertEquals(5, u.userBaseDatas.size());
        assertEquals(u.city, u.userBaseDatas.get(2).favoriteContent);
        assertTrue(u.city.length() > 0);
    }

    @Test
    public void writeInfoScreenStartedByTheHost() throws Exception {
        TestSupport.backend();
        // The older screen checks fields in a different order: nickname, then avatar, then
        // education.
        String userId = TestSupport.signIn(TestSupport.login("13800000011"));
        WriteInfoActivity a = start(WriteInfoActivity.class);
        assertEquals(a.getString(R.string.hint_input_nickname), toastAfterSubmit(a));
        ((EditText) a.findViewById(R.id.et_nickname)).setText("Max");
        assertEquals(a.getString(R.string.toast_select_avator), toastAfterSubmit(a));
        picture("b.png");
        pickThroughPicker(a, R.id.iv_avator);
        // The avatar counts only once its upload completes, so the condition presses submit on
        // each poll until the check has moved on to education.
        TestSupport.waitFor(() -> a.getString(R.string.toast_select_edu).equals(toastAfterSubmit(a)));
        click(a, R.id.tv_sex_boy);
        click(a, R.id.tv_edu);
        tap(dialog(), "硕士");
        click(a, R.id.tv_job);
        tap(dialog(), "设计");
        // Sex, education and job now pass, which leaves remark as the only check.
        assertEquals(a.getString(R.string.toast_input_remark), toastAfterSubmit(a));
        ((EditText) a.findViewById(R.id.et_remark)).setText("Hi");
        click(a, R.id.tv_birthday); // a date moved to, then cancelled
        // No date is confirmed, and the user is saved with 1995-01-01, as the assertion below
        // checks.
        birthday(1990, 4, 6, DialogAction.NEGATIVE);
        click(a, R.id.btn_submit);
        tap(dialog(), a.getString(R.string.dialog_ok));
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(TabActivity.class.getName(), next[0].getComponent().getClassName());
        User u = Users.byId(userId);
        // tv_sex_boy is stored as gender "1".
        assertEquals(Arrays.asList("Max", "1", "硕士", "设计", "Hi", "1995-01-01"),
                Arrays.asList(u.nickName, u.gender, u.education, u.userJob, u.remark, u.birthday));
        assertTrue(u.headPhoto.startsWith(TestSupport.backend().url("files/")));
    }

    @Test
    public void cityRowTappedBeforeTheProvincesAreRead() {
        TestSupport.backend();
        // made and laid out, but the main thread has not run since: the province file isn't read yet
        ActivityController<WriteInfoNewActivity> c = Robolectric.buildActivity(WriteInfoNewActivity.class, new Intent()).create();
        View decor = c.get().getWindow().getDecorView();
        // create() alone leaves the window unmeasured. Measuring and laying out the decor view at
        // 1080x1920 by hand gives the RecyclerView its children without letting the main looper
        // run.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        RecyclerView rows = c.get().findViewById(R.id.rv_list);
        rows.getChildAt(6).performClick();
        // A tap on row 6 at this point opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // Completing the lifecycle lets the main looper run and the province data load.
        c.start().resume().visible();
        // Each poll taps the row again, because a tap made before the data is in opens nothing;
        // the loop ends when a tap brings up the AlertDialog.
        TestSupport.waitFor(() -> {
            rows.getChildAt(6).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
    }

    @Test
    public void photoPickedWhileTheUploadTokenIsRefused() throws Exception {
        TestSupport.backend();
        // no session yet: both screens' upload token requests are refused
        WriteInfoNewActivity a = start(WriteInfoNewActivity.class);
        WriteInfoActivity host = start(WriteInfoActivity.class);
        // Signing in only now means that the token requests already made were refused, while later
        // ones succeed.
        TestSupport.signIn(TestSupport.login("13800000012"));
        picture("c.png");
        // Each pair is a screen and the view that starts its picker: the new screen's ll_photo_no
        // and the older screen's avatar.
        for (Object[] s : new Object[][]{{a, R.id.ll_photo_no}, {host, R.id.iv_avator}}) {
            // Cleared so that the wait below sees this pick's network toast and not the one left
            // by the previous screen.
            ShadowToast.reset();
            pickThroughPicker((Activity) s[0], (int) s[1]);
            // The first pick meets the refused token and shows network_toast; both screens share
            // the app's resources, so a's string serves for host too.
            TestSupport.waitFor(() -> a.getString(R.string.network_toast).equals(ShadowToast.getTextOfLatestToast()));
            pickThroughPicker((Activity) s[0], (int) s[1]); // the token was asked for again
        }
        // The new screen's second pick lands in slot 0 once its upload completes.
        TestSupport.waitFor(() -> a.findViewById(R.id.rl_select_img_0).getVisibility() == View.VISIBLE);
        ((EditText) host.findViewById(R.id.et_nickname)).setText("Max");
        // On the older screen the retried avatar counts: with a nickname set, submit moves on to
        // the education check.
        TestSupport.waitFor(() -> host.getString(R.string.toast_select_edu).equals(toastAfterSubmit(host)));
    }

    /**
     * JUnit builds a new instance for each test, so each test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent e) {
        // Records code and data as one string so the whole sequence can be compared in a single
        // assertEquals.
        events.add(e.getCode() + ":" + e.getData());
    }

    private Activity filter(Class<? extends Activity> c, Bundle extras) {
        return Robolectric.buildActivity(c, new Intent().putExtras(extras)).setup().get();
    }

    /**
     * The int extra "key" selects what a filter screen offers: FilterSignActivity shows the passed
     * list with 3 and the show_cyhj options with 5.
     */
    private static Bundle key(int key) {
        Bundle b = new Bundle();
        b.putInt("key", key);
        return b;
    }

    @Test
    public void filterScreensStartedByTheHost() {
        // Registered before any screen is built so that no posted event is missed.
        EventBus.getDefault().register(this);
        Activity sex = filter(FilterSexActivity.class, key(1));
        assertEquals(sex.getString(R.string.title_yuehui), ((TextView) sex.findViewById(R.id.ll_title)).getText().toString());
        // A single choice finishes the screen at once and posts the first event.
        click(sex, R.id.ll_sex_nan);
        assertTrue(sex.isFinishing());
        Bundle edu = key(3);
        edu.putStringArrayList("list", new ArrayList<>(Arrays.asList("A", "B")));
        Activity sign = filter(FilterSignActivity.class, edu);
        // Idling lets the screen fill in its option views from the list before "B" is looked up.
        idle();
        tap(sign.getWindow().getDecorView(), "B");
        Activity smoke = filter(FilterSignActivity.class, key(5));
        idle();
        tap(smoke.getWindow().getDecorView(), smoke.getString(R.string.show_cyhj2));
        Bundle jobs = key(4);
        // Job options are passed as serialized ExperiencesBean.DataBean items parsed from lenient
        // JSON; tapping "Art" posts its id 102, not its name.
        jobs.putSerializable("list", new Gson().fromJson("[{id:101,experienceName:'IT'},{id:102,experienceName:'Art'}]",
                new TypeToken<ArrayList<ExperiencesBean.DataBean>>() { }.getType()));
        Activity job = filter(FilterMoreActivity.class, jobs);
        tap(job.getWindow().getDecorView(), "Art");
        Activity more = filter(FilterMoreActivity.class, key(8));
        // The tags are tapped as more_8_3 and then more_8_1, yet the posted text joins them with
        // "、" with more_8_1 first, so the order does not follow the taps.
        for (String s : new String[]{"more_8_3", "more_8_1"}) {
            tap(more.getWindow().getDecorView(), more.getString(more.getResources().getIdentifier(s, "string", more.getPackageName())));
        }
        click(more, R.id.btn_submit);
        // The single-choice screens finished on their tap; the multi-choice one finishes on its
        // submit.
        assertTrue(more.isFinishing() && job.isFinishing() && smoke.isFinishing() && sign.isFinishing());
        assertEquals(Arrays.asList("24576:11", "393235:B", "393237:" + smoke.getString(R.string.show_cyhj2), "393252:102",
                "393256:" + more.getString(R.string.more_8_1) + "、" + more.getString(R.string.more_8_3)), events);
        EventBus.getDefault().unregister(this);
    }
}
