/*
 * Exercises the library's background jobs under Robolectric: version checking, APK updates,
 * attachment downloads and the photo wall's save. Each service is started with the intent its
 * caller would send, and the test then polls with waitFor until an effect shows up in the shadows:
 * broadcasts, started activities, notifications, dialogs, toasts or DownFileModel rows. Server
 * replies are steered through backend.state(), backend.table() and backend.on() handlers, and one
 * test runs its own HttpServer. The helpers read notifications and "updata" broadcasts back, build
 * update intents, and build a task-detail work row with one attachment.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.adapter.TaskDetailAdapter;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.model.TaskDetailFile;
import com.norreza.epwk_lib.model.TaskDetalItemData;
import com.norreza.epwk_lib.model.database.DownFileModel;
import com.norreza.epwk_lib.service.CheckVersionService;
import com.norreza.epwk_lib.service.FileDownloadServer;
import com.norreza.epwk_lib.service.UpdateService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The library's services, each started the way its caller starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest extends BackendTestBase {

    /**
     * Mounted storage is the starting state of every test; one test sets it to removed and back,
     * so it is set here rather than assumed.
     */
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Looks up the backend "files" row for a path and fails with that path as the message when
     * none exists, so later reads of "name" or "downloads" never meet null.
     */
    JsonObject file(String path) {
        JsonObject f = row("files", "path", path);
        if (f == null) throw new AssertionError(path);
        return f;
    }

    /**
     * Every notification recorded by the shadowed NotificationManager; tests read entry 0, so some
     * of them cancel older notifications first.
     */
    static List<Notification> notifications(Context c) {
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Keeps only broadcasts whose action is "updata", the action CheckVersionService uses to
     * announce a newer version.
     */
    private List<Intent> updates() {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("updata".equals(i.getAction())) out.add(i);
        }
        return out;
    }

    /**
     * Nothing in the code starts CheckVersionService; it runs as Android runs a declared service.
     * A newer version on the server is broadcast ("updata") and remembered; the same version is not.
     */
    @Test
    public void checkVersionServiceBroadcastsOnlyANewerVersion() {
        // The flag is set true first so that its turning false shows this check has finished
        // without finding anything newer; only then is the empty broadcast list a real result.
        SharedManager shared = SharedManager.getInstance(app);
        shared.setIs_Update(true);
        Robolectric.buildService(CheckVersionService.class, new Intent(app, CheckVersionService.class)).create().startCommand(0, 1);
        waitFor(() -> !shared.getIs_Update());
        assertTrue(updates().isEmpty());

        // Raising the server's version to 1.1 and adding force_update and update content gives the
        // second start something newer, and those same fields must come back as the broadcast
        // extras.
        JsonObject version = backend.state().getAsJsonObject("version");
        version.addProperty("version", "1.1");
        version.addProperty("force_update", 1);
        version.addProperty("update_content", "修复若干问题");
        Robolectric.buildService(CheckVersionService.class, new Intent(app, CheckVersionService.class)).create().startCommand(0, 1);
        waitFor(() -> !updates().isEmpty());
        Intent update = updates().get(0);
        assertEquals(url("app.apk"), update.getStringExtra("url"));
        assertEquals("修复若干问题", update.getStringExtra("updataContent"));
        assertEquals(1, update.getIntExtra("force_update", -1));
        // A newer version also sets the update flag back to true.
        assertTrue(shared.getIs_Update());
    }

    /** A newer version named with two dots (1.0.1 over the installed 1.0) is broadcast too. */
    @Test
    public void checkVersionServiceOffersANewerVersionWithTwoDots() {
        // The installed version is 1.0, so 1.0.1 must compare as newer even though it has a third
        // part.
        backend.state().getAsJsonObject("version").addProperty("version", "1.0.1");
        Robolectric.buildService(CheckVersionService.class, new Intent(app, CheckVersionService.class)).create().startCommand(0, 1);
        waitFor(() -> !updates().isEmpty());
        assertEquals(url("app.apk"), updates().get(0).getStringExtra("url"));
        assertTrue(SharedManager.getInstance(app).getIs_Update());
    }

    /** AboutActivity's update check finds a newer version; "down" starts UpdateService, which fetches the APK and installs it. */
    @Test
    public void aboutUpdateDownloadsTheApkWithItsNotification() {
        backend.state().getAsJsonObject("version").addProperty("version", "1.1");
        // The update button's check runs against the raised server version and shows a dialog;
        // clicking its ok button is what starts UpdateService.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(com.norreza.weikeparttime.android.R.id.btn_about_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

        // Robolectric only records the started service without running it, so the test builds
        // UpdateService itself from the very intent the activity sent.
        Intent start = shadowOf(about).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(url("app.apk"), start.getStringExtra("appurl"));
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);

        // The install activity starts only at the end of the download, so waiting for it marks the
        // transfer as finished.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(app.getExternalFilesDir("wkApp"), apk.getParentFile());
        // The saved file must hold all 65536 bytes, and the server must count exactly one download
        // of app.apk.
        assertEquals(65536, apk.length());
        assertEquals(1, file("app.apk").get("downloads").getAsInt());

        List<Notification> shown = notifications(app);
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.downend), shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(start.getStringExtra("appname"), shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // its own view carried the download progress
        View progress = shown.get(0).contentView.apply(app, new FrameLayout(app));
        // The custom view is inflated into a throwaway FrameLayout so its title can be read; it
        // must be the app name, the downloading text and a percentage such as 45%, with
        // Pattern.quote keeping the name literal.
        String title = ((TextView) progress.findViewById(R.id.title)).getText().toString();
        assertTrue(title, title.matches(Pattern.quote(start.getStringExtra("appname") + app.getString(R.string.downing)) + "\\d+%"));
    }

    /** A task attachment tapped in TaskDetailAdapter and confirmed is downloaded by FileDownloadServer and recorded in DownFileModel. */
    @Test
    public void taskAttachmentIsDownloadedAndRecorded() {
        // Earlier records are cleared so that one row for task 1 means this download alone.
        DataSupport.deleteAll(DownFileModel.class);
        JsonObject doc = file("data/uploads/task/1/logo-brief.doc");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaskDetailAdapter adapter = new TaskDetailAdapter(host, "2", 2, 1, "1");
        // The adapter gets a single work row whose one attachment points at the served doc's URL.
        adapter.setDatas(new ArrayList<>(List.of(work(doc.get("name").getAsString(), url(doc.get("path").getAsString())))));
        View row = adapter.getView(0, null, new ListView(host));
        // The clickable attachment sits three levels below this container's first child; the chain
        // of getChildAt calls follows the adapter's row layout.
        ViewGroup files = row.findViewById(R.id.lib_employ_file_LG);
        ((ViewGroup) ((ViewGroup) files.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        // Confirming the dialog is what makes the host start FileDownloadServer.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

        Intent start = shadowOf(host).getNextStartedService();
        assertEquals(FileDownloadServer.class.getName(), start.getComponent().getClassName());
        // get() keeps the running instance so the test can poll whether it has stopped itself.
        FileDownloadServer service = Robolectric.buildService(FileDownloadServer.class, start).create().startCommand(0, 1).get();

        // The service stops itself after its work is done, so this is the point at which the
        // record and the file can be checked.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        List<DownFileModel> saved = DataSupport.where("task_id = ?", "1").find(DownFileModel.class);
        assertEquals(1, saved.size());
        // The record takes the file's served name, not the last part of its URL.
        assertEquals("LOGO设计需求.doc", saved.get(0).getName());
        assertEquals(20480, new File(saved.get(0).getPath()).length());
        assertEquals(1, doc.get("downloads").getAsInt());
        assertEquals(app.getString(R.string.file_save_success), ShadowToast.getTextOfLatestToast());
        Notification done = notifications(app).get(0);
        assertEquals(app.getString(R.string.downend_file), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The finished notification must carry an intent to open the file.
        assertFalse(done.contentIntent == null);
    }

    /**
     * Builds the intent UpdateService reads: the APK URL, a logo, the app name (used as the
     * notification title and as the saved file's name in the "wkApp" directory), that directory,
     * and the force flag, where 1 gives a progress dialog instead of a notification.
     */
    private static Intent updateIntent(Context c, String url, int force) {
        Intent intent = new Intent(c, UpdateService.class);
        intent.putExtra("appurl", url);
        intent.putExtra("logo", R.mipmap.default_touxiang);
        intent.putExtra("appname", "威客兼职");
        intent.putExtra("dirname", "wkApp");
        intent.putExtra("force_update", force);
        return intent;
    }

    /**
     * A forced update shows the progress dialog instead of a notification and installs at the end;
     * a URL already downloading is not fetched twice; a failed download ends in the failure notice.
     */
    @Test
    public void updateServiceForcedDuplicateAndFailedDownloads() throws Exception {
        // the stand-in holds the transfer until the second start has been made
        CountDownLatch release = new CountDownLatch(1);
        // Counts requests for hold.apk and blocks each one until release opens, so the second
        // start arrives while the first transfer is still running.
        AtomicInteger fetched = new AtomicInteger();
        backend.on("page:/hold.apk", r -> {
            fetched.incrementAndGet();
            release.await();
            return "APK".repeat(4096);
        });
        // Both starts go to the same service instance with the same URL and start ids 1 and 2; the
        // second must be dropped because that URL is already downloading.
        ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class, updateIntent(app, url("hold.apk"), 1)).create();
        c.startCommand(0, 1);
        c.withIntent(updateIntent(app, url("hold.apk"), 1)).startCommand(0, 2);
        // The transfer is released only after both starts, so an extra fetch would have had its
        // chance.
        release.countDown();
        // A forced update shows this progress dialog during the transfer and closes it once the
        // install starts.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        // One fetch proves the duplicate start did not download again.
        assertEquals(1, fetched.get());
        // A forced update posts no notification at all.
        assertTrue(notifications(app).isEmpty());

        // Removing the files row makes the next URL fail; force 0 routes the failure to a
        // notification instead of the dialog.
        JsonObject gone = file("download/employer.apk");
        backend.table("files").remove(gone);
        c.withIntent(updateIntent(app, url("download/employer.apk"), 0)).startCommand(0, 3);
        // Both count and text are checked because a notification can show up before it reads as
        // the failure; String.valueOf keeps a missing text from throwing while polling.
        waitFor(() -> notifications(app).size() == 1
                && app.getString(R.string.downerror).equals(String.valueOf(notifications(app).get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertEquals("威客兼职", notifications(app).get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * A download replaces a longer file of the same name and ends when the server sends no length; a
     * failed forced update closes its dialog and says so.
     */
    @Test
    public void updateDownloadsReplaceOldFilesEndWithoutALengthAndAForcedFailureCloses() throws Exception {
        // A 5000-byte file already sits where the update will be saved, so a download of only 1000
        // bytes shows whether the old content is replaced or left behind.
        File apk = new File(app.getExternalFilesDir("wkApp"), "威客兼职");
        Files.write(apk.toPath(), new byte[5000]);
        // a server that sends the file in chunks, without Content-Length
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // With the JDK HttpServer, a length of 0 in sendResponseHeaders means a chunked reply
        // without Content-Length, so the service has to end on the stream's end.
        chunked.createContext("/new.apk", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(new byte[1000]);
            }
        });
        // Port 0 lets the system choose a free port, which the URL reads back from getAddress().
        chunked.start();
        ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class,
                updateIntent(app, "http://127.0.0.1:" + chunked.getAddress().getPort() + "/new.apk", 1)).create();
        // The finally block stops the server even when the wait fails, so no listener outlives the
        // test.
        try {
            c.startCommand(0, 1);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            chunked.stop(0);
        }
        // The install points at the very file that was overwritten in place.
        assertEquals(apk.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
        // 1000 rather than 5000 bytes: the old, longer content did not survive the new download.
        assertEquals(1000, apk.length());

        // A forced update of a URL the server does not have must fail with the error toast and
        // close its progress dialog.
        c.withIntent(updateIntent(app, url("missing.apk"), 1)).startCommand(0, 2);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog is captured before the wait so that the assertion below checks this update's
        // own dialog.
        waitToast(app.getString(R.string.downerror));
        assertFalse(progress.isShowing());
    }

    /** The photo wall's download of a picture that cannot be fetched says the picture is not there yet. */
    @Test
    public void photoWallDownloadOfAMissingPictureSaysSo() {
        // The only photo's URL points at a picture that the server does not have.
        PhotoWallModel photo = new PhotoWallModel();
        photo.setPhotoUrl(url("static/missing.png"));
        PhotoWallPopWindow wall = new PhotoWallPopWindow(Robolectric.buildActivity(Activity.class).setup().get());
        wall.setDatas(new ArrayList<>(List.of(photo)), 0);
        // The view argument is null and 0 picks the first photo; the failed fetch must end in the
        // still-loading toast.
        wall.onDownClick(null, 0);
        waitToast(app.getString(R.string.image_loading));
    }

    /**
     * Downloading a file again overwrites its record; without an SD card nothing is fetched; a
     * failed download shows the failure notice and the service stops.
     */
    @Test
    public void fileDownloadsOverwriteTheirRecordAndFailuresStopTheService() {
        // Records are cleared so the single row for task 2 shows a re-download replaced the
        // earlier record rather than adding another.
        DataSupport.deleteAll(DownFileModel.class);
        JsonObject doc = file("data/uploads/task/2/site-plan.docx");
        // The "id" extra becomes the record's task_id, which the queries below filter on.
        Intent start = new Intent(app, FileDownloadServer.class)
                .putExtra("url", url(doc.get("path").getAsString())).putExtra("name", doc.get("name").getAsString()).putExtra("id", "2");
        // Each pass builds a fresh service and waits for it to stop itself before the next, so the
        // two downloads never overlap.
        for (int i = 1; i <= 2; i++) {
            FileDownloadServer s = Robolectric.buildService(FileDownloadServer.class, start).create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(s).isStoppedBySelf());
        }
        // The server counts both fetches, yet only one record is kept.
        assertEquals(2, doc.get("downloads").getAsInt());
        List<DownFileModel> saved = DataSupport.where("task_id = ?", "2").find(DownFileModel.class);
        assertEquals(1, saved.size());
        // The saved file holds the full 12288 bytes of the served document.
        assertEquals(12288, new File(saved.get(0).getPath()).length());

        // With storage removed, a started service fetches nothing, so the server's download count
        // stays at 2.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Robolectric.buildService(FileDownloadServer.class, start).create().startCommand(0, 1);
        waitFor(() -> true);
        assertEquals(2, doc.get("downloads").getAsInt());

        // Storage is restored and the file's row removed, so this download fails on the server
        // side rather than on storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend.table("files").remove(doc);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        FileDownloadServer s = Robolectric.buildService(FileDownloadServer.class, start).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(s).isStoppedBySelf());
        Notification failed = notifications(app).get(0);
        assertEquals(app.getString(R.string.downerror), failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A failed download leaves the earlier record of the same task in place.
        assertEquals(1, DataSupport.where("task_id = ?", "2").find(DownFileModel.class).size());
    }

    /** Attachments of two tasks downloaded at the same time are each recorded under their own task. */
    @Test
    public void twoDownloadsAtOnceKeepTheirOwnTasks() {
        // Both attachments go to one service instance with different URLs, names and task ids; the
        // test waits for it to stop itself and then expects each record under its own task.
        DataSupport.deleteAll(DownFileModel.class);
        JsonObject brief = file("data/uploads/task/1/logo-brief.doc");
        JsonObject plan = file("data/uploads/task/2/site-plan.docx");
        ServiceController<FileDownloadServer> c = Robolectric.buildService(FileDownloadServer.class, new Intent(app, FileDownloadServer.class)
                .putExtra("url", url(brief.get("path").getAsString())).putExtra("name", brief.get("name").getAsString()).putExtra("id", "1")).create();
        c.startCommand(0, 1);
        c.withIntent(new Intent(app, FileDownloadServer.class)
                .putExtra("url", url(plan.get("path").getAsString())).putExtra("name", plan.get("name").getAsString()).putExtra("id", "2")).startCommand(0, 2);
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        List<DownFileModel> first = DataSupport.where("task_id = ?", "1").find(DownFileModel.class);
        assertEquals(1, first.size());
        assertEquals(brief.get("name").getAsString(), first.get(0).getName());
        assertEquals(plan.get("name").getAsString(), DataSupport.where("task_id = ?", "2").find(DownFileModel.class).get(0).getName());
    }

    /** One work row as the task detail list shows it: plain text, no pictures, one attachment. */
    static TaskDetalItemData work(String name, String url) {
        // Builds a row with fixed text, an empty picture list and one attachment carrying the
        // given name and URL.
        TaskDetalItemData work = new TaskDetalItemData();
        work.setWork_id("11");
        work.setWork_flag("0");
        work.setWork_desc("按需求完成了初稿");
        work.setWork_time("2024-05-01 10:00");
        work.setNew_username("张三");
        work.setShop_id("1");
        work.setImgArray(new ArrayList<PhotoWallModel>());
        TaskDetailFile f = new TaskDetailFile();
        f.setType(3);
        f.setName(name);
        f.setFileUrl(url);
        work.setFileArray(new ArrayList<>(List.of(f)));
        return work;
    }
}
