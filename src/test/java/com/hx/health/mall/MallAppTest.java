package com.hx.health.mall;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hx.health.AppTest;
import com.hx.health.bean.AddressBean;
import com.hx.health.bean.GoodsRequestBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Shared steps of the mall tests: the app's own requests for set-up and read-back, clicks by text, toasts. */
abstract class MallAppTest extends AppTest {
    static final String MOBILE = "13800000001";

    /** Each test starts with a fresh EventBus, as a fresh app process would (screens of earlier tests stay registered). */
    @org.junit.Before
    public void freshEventBus() throws Exception {
        java.lang.reflect.Field instance = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs one of the app's requests and returns the body (or the message of an empty one). */
    protected static String call(Consumer<StringCallback> request) {
        String[] got = new String[1];
        request.accept(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                got[0] = resultMsg;
            }
        });
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    protected static JSONArray rows(Consumer<StringCallback> request) {
        String body = call(request);
        try {
            return body.startsWith("[") ? new JSONArray(body) : new JSONArray();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    protected static InterfaceMode mode() {
        return new InterfaceMode(null);
    }

    protected static void saveAddress(String receiver, String address, String defau) {
        call(c -> mode().addressSave("", defau, receiver, "13900000000", address, "北京市北京市东城区", c));
    }

    /** Creates an order of these goods (one each) at the first address; returns the order object. */
    protected static JSONObject order(String... goodsIds) throws JSONException {
        AddressBean address = new AddressBean();
        address.setReceiver("张三");
        address.setMobile("13900000000");
        address.setAddress("东城区一号");
        address.setAddressregion("北京市北京市东城区");
        List<GoodsRequestBean> goods = new ArrayList<>();
        for (String id : goodsIds) goods.add(new GoodsRequestBean("1", id));
        return new JSONArray(call(c -> mode().shoporderCreate(address, goods, c))).getJSONObject(0);
    }

    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    protected static void click(View root, String text) {
        TextView view = withText(root, text);
        if (view == null) throw new AssertionError("no view shows " + text + " in " + texts(root));
        view.performClick();
        waitUntil(() -> true);
    }

    /** The shown row of the list that holds a text containing text. */
    protected static View row(View list, String text) {
        waitUntil(() -> true);
        androidx.recyclerview.widget.RecyclerView recycler = (androidx.recyclerview.widget.RecyclerView) list;
        for (int i = 0; i < recycler.getChildCount(); i++)
            for (String shown : texts(recycler.getChildAt(i)))
                if (shown.contains(text)) return recycler.getChildAt(i);
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void waitToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    /** The fragment of this class whose "id" argument is id. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(List<Fragment> fragments, Class<T> type, String id) {
        for (Fragment f : fragments)
            if (type.isInstance(f) && id.equals(f.getArguments().getString("id"))) return (T) f;
        throw new AssertionError("no page " + id);
    }

    protected static List<Fragment> pages(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getFragments();
    }

    /** A drag from the middle of the view by dy pixels (negative: up). */
    protected static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A tap at x on the view (a star bar takes its mark from x). */
    protected static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** Small picture files standing for the ones a user picks in the gallery. */
    protected static List<Uri> pictures(Activity activity, String... names) throws IOException {
        List<Uri> out = new ArrayList<>();
        for (String name : names) {
            File file = new File(activity.getCacheDir(), name);
            try (FileOutputStream o = new FileOutputStream(file)) {
                o.write(name.getBytes());
            }
            out.add(Uri.fromFile(file));
        }
        return out;
    }

    /** The gallery the app opened for a result answers with these pictures. */
    protected static void pick(Activity activity, List<Uri> uris) {
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        android.content.ClipData clip = android.content.ClipData.newRawUri("", uris.get(0));
        for (int i = 1; i < uris.size(); i++) clip.addItem(new android.content.ClipData.Item(uris.get(i)));
        android.content.Intent data = new android.content.Intent();
        data.setClipData(clip);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    @SafeVarargs
    protected static <T> List<T> list(T... values) {
        return Arrays.asList(values);
    }
}
