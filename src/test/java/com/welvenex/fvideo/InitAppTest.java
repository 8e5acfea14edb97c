/*
 * Robolectric creates InitApp from the manifest, so the test checks what its startup left in
 * static fields: the instance and context, the starting base URL, and a download directory that
 * exists under the app's files directory.
 */
package com.welvenex.fvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitAppTest {

    @Test
    public void applicationFromManifestSetsContextLineHostAndVideoStore() {
        InitApp app = (InitApp) RuntimeEnvironment.getApplication();

        assertSame(app, InitApp.instance);
        assertSame(app, InitApp.appContext);
        assertEquals("http://m.kkkkwo.com/", InitApp.baseUrl);
        assertTrue(new File(InitApp.videoStore.downloadPath).isDirectory());
        assertTrue(InitApp.videoStore.downloadPath.startsWith(app.getFilesDir().getPath()));
    }
}
