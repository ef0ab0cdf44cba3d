/*
 * Checks the request path of a model against a StandInServer: building a FindParkinglotNewModel
 * sends its request with no further call. Caller records whatever reaches either callback
 * interface, along with the request code and whether the data arrived on the main looper. One test
 * gets a parsed answer while a progress dialog shows; the other stops the server first so that the
 * request fails.
 */
package commonlibrary.model;

import android.app.Activity;
import android.os.Looper;

import com.dalribex.template.bean.FindParkinglotNewBean;
import com.dalribex.template.model.FindParkinglotNewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import commonlibrary.base.NetErrorListener;
import commonlibrary.net.NetCallback;
import commonlibrary.volley.RequestMap;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A model sends itself to the server; its answer or its failure comes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ModelRequestTest {
    private StandInServer server;

    /**
     * Records what reaches either callback. Tests wait on its fields, which keep their defaults
     * until a callback writes them.
     */
    static class Caller implements NetCallback, NetErrorListener {
        Object data;
        int code;
        boolean onMainThread;
        String netErrorUrl;
        AbstractModel.HttpError error;
        int errorCode;

        @Override
        public void loadNetData(Object data, int requestCode) {
            this.data = data;
            code = requestCode;
            // True only when the data is handed over on the main looper's thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onNetError(String errorMsg, String url, int requestCode) {
            netErrorUrl = url;
        }

        @Override
        public void onErrorCallBack(AbstractModel.HttpError error, String errorMsg, String url, int requestCode) {
            this.error = error;
            errorCode = requestCode;
        }
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        StandInServer.pointApp(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void answerIsParsedAndReachesLoadNetDataOnTheMainThread() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RequestMap map = new RequestMap();
        map.put("cityId", server.city.id);
        // Makes the request show a dialog in this activity. The test checks that it is showing
        // right after the model is built and hidden once the answer is in.
        map.setShowNetDialog(activity);
        Caller caller = new Caller();
        new FindParkinglotNewModel(caller, map, 7);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        StandInServer.idleUntil(() -> caller.data != null);
        FindParkinglotNewBean bean = (FindParkinglotNewBean) caller.data;
        assertEquals("10000", bean.getCode());
        // One entry per park the server holds.
        assertEquals(server.parks.size(), bean.getData().size());
        assertEquals(7, caller.code);
        assertTrue(caller.onMainThread);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failureReachesTheErrorCallbacks() {
        // Built before the stop so that it holds the address the model will try; onNetError must
        // report this same url.
        String url = server.url() + "/carRental/findParkinglotNew";
        server.stop();
        Caller caller = new Caller();
        new FindParkinglotNewModel(caller, new RequestMap(), 8);

        StandInServer.idleUntil(() -> caller.error != null);
        assertEquals(AbstractModel.HttpError.NETWORK, caller.error);
        assertEquals(8, caller.errorCode);
        assertEquals(url, caller.netErrorUrl);
    }
}
