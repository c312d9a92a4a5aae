package cc.klw;

import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's web view that also keeps every url it was asked to load, in order. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * One static list shared by every web view. It is only ever added to here, so entries remain
     * for later readers in the same JVM.
     */
    public static final List<String> urls = new CopyOnWriteArrayList<String>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Recorded before the real load runs.
        urls.add(url);
        super.loadUrl(url);
    }
}
