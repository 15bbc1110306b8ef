/*
 * Parses the SDK's XML config from the app's assets into ZalrotecShareSdk.platformInfo. It runs
 * once on the ConfigLoader's background thread and stops that thread when done. On any error it
 * empties the map, so hasPlatformConfig reports no config.
 */
package com.zalrotec.share.framework;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class ConfigParseTask
implements Runnable
{
    final ZalrotecShareSdk.ConfigLoader loader;

    ConfigParseTask(ZalrotecShareSdk.ConfigLoader paramConfigLoader)
    {
        this.loader = paramConfigLoader;
    }

    @Override
    public final void run()
    {
        InputStream assets_input_stream = null;
        try
        {
            XmlPullParserFactory localXmlPullParserFactory = XmlPullParserFactory.newInstance();
            localXmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser localXmlPullParser = localXmlPullParserFactory.newPullParser();
            assets_input_stream = ZalrotecShareSdk.getContext().getAssets().open(this.loader.fileName);
            localXmlPullParser.setInput(assets_input_stream, "utf-8");
            // every start tag becomes an entry keyed by its name, holding its trimmed attributes
            for (int eventType = localXmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = localXmlPullParser.next())
            {
                if (eventType != XmlPullParser.START_TAG)
                    continue;
                String tagName = localXmlPullParser.getName();
                HashMap hashMap = new HashMap();
                for (int j = 0; j < localXmlPullParser.getAttributeCount(); ++j) {
                    String att_name = localXmlPullParser.getAttributeName(j);
                    String att_value = localXmlPullParser.getAttributeValue(j).trim();
                    hashMap.put(att_name, att_value);
                }
                ZalrotecShareSdk.platformInfo.put(tagName, hashMap);
            }
        }
        catch (Throwable t)
        {
            // Entries stored before the failure are dropped as well, so a failed parse leaves no
            // partial config behind.
            ZalrotecShareSdk.platformInfo.clear();
        }
        finally
        {
            // Quitting the looper ends the loader's thread, so a later loadAsync post on the same
            // loader is not run.
            this.loader.thread.quit();
            // The stream is closed here, after a parse and after a failure alike.
            if (assets_input_stream != null)
                try
                {
                    assets_input_stream.close();
                }
                catch (IOException ignored)
                {
                }
        }
    }
}
