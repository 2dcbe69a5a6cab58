// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Called members only.
package tv.zenmetor.smartlib.ad;

import com.hippo.quickjs.android.JSArray;
import com.hippo.quickjs.android.JSNumber;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSString;
import java.util.ArrayList;

/** One ad break as the SmartLib script describes it, read the way AdData reads an ad. */
public class AdBreakData {
    public final String id;
    public final long startPosition;
    public final long duration;
    public final int adCount;
    public final ArrayList<AdData> ads = new ArrayList<>();

    public AdBreakData(JSObject adBreakObj) {
        this.id = adBreakObj.getProperty("id").cast(JSString.class).getString();
        this.startPosition = adBreakObj.getProperty("startPosition").cast(JSNumber.class).getLong();
        this.duration = adBreakObj.getProperty("duration").cast(JSNumber.class).getLong();
        this.adCount = adBreakObj.getProperty("adCount").cast(JSNumber.class).getInt();
        JSArray jsAds = adBreakObj.getProperty("ads").cast(JSArray.class);
        for (int i = 0; i < jsAds.getLength(); i++) ads.add(new AdData(jsAds.getProperty(i).cast(JSObject.class)));
    }
}
