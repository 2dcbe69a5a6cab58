/*
 * AdData is an immutable Java snapshot of one ad, read property by property from a QuickJS object
 * passed in by the ad script. The constructor copies scalar properties and maps the ad type string
 * through AdType. It then decodes the two non-linear resource arrays with parseNonLinearResources.
 * Equals and hashCode agree on three fields: creativeId, adId and startPosition. Two instances
 * built from separate JS callbacks for the same ad therefore compare equal. toString gives a
 * multi-line text dump of every field.
 */
package tv.zenmetor.smartlib.ad;

import app.resource.NonLinearResource;

import com.hippo.quickjs.android.JSArray;
import com.hippo.quickjs.android.JSDataException;
import com.hippo.quickjs.android.JSNumber;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSString;

import java.util.ArrayList;
import java.util.Objects;

import tv.zenmetor.smartlib.engine.manager.LoggerManager;

public class AdData {
    public final String creativeId;
    public final String adId;
    public final long startPosition;
    public final long skipPosition;
    public final long duration;
    public final String clickURL;
    public final AdType adType;
    public final ArrayList<NonLinearResource> nonLinearIframeResources;
    public final ArrayList<NonLinearResource> nonLinearStaticResources;
    public final int index;


    /**
     * Only parseNonLinearResources catches decoding errors. A missing property or a failed cast
     * here propagates out of the constructor, so an instance is either fully built or not created
     * at all.
     */
    public AdData(JSObject adObj) {

        // JS numbers are converted with getInt for the index and getLong for the positions and
        // duration.
        this.index = adObj.getProperty("index").cast(JSNumber.class).getInt();
        this.creativeId = adObj.getProperty("creativeId").cast(JSString.class).getString();
        this.adId = adObj.getProperty("adId").cast(JSString.class).getString();
        this.startPosition = adObj.getProperty("startPosition").cast(JSNumber.class).getLong();
        this.skipPosition = adObj.getProperty("skipPosition").cast(JSNumber.class).getLong();
        this.duration = adObj.getProperty("duration").cast(JSNumber.class).getLong();
        this.clickURL = adObj.getProperty("clickURL").cast(JSString.class).getString();
        JSString jsString = adObj.getProperty("adType").cast(JSString.class);
        // The raw string is mapped through AdType's fromString; toString turns it back with
        // getStringValue.
        this.adType = AdType.Companion.fromString(jsString.getString());
        // Each array is cast before decoding, so a wrong type fails here, outside the decoder's
        // try block.
        JSArray jsIframeArray = adObj.getProperty("nonLinearIframeResources").cast(JSArray.class);
        this.nonLinearIframeResources = parseNonLinearResources(jsIframeArray);
        JSArray jsStaticArray = adObj.getProperty("nonLinearStaticResources").cast(JSArray.class);
        this.nonLinearStaticResources = parseNonLinearResources(jsStaticArray);
    }

    /**
     * Walks the array in index order, turning each object's url and parameters strings into a
     * NonLinearResource. A JSDataException is logged and ends the loop early, and the resources
     * decoded so far are still returned. Example: with three entries where the second lacks
     * parameters, the result holds only the first. An empty array yields an empty list.
     */
    public static ArrayList<NonLinearResource> parseNonLinearResources(JSArray jsArray) {
        ArrayList<NonLinearResource> array = new ArrayList<>();
        try {
            // The length is read inside the try, so a failure here also yields an empty list.
            int length = jsArray.getLength();
            for (int i = 0; i < length; i++) {
                JSObject jsObject = jsArray.getProperty(i).cast(JSObject.class);
                String url = jsObject.getProperty("url").cast(JSString.class).getString();
                String parameters = jsObject.getProperty("parameters").cast(JSString.class).getString();
                array.add(new NonLinearResource(url, parameters));
            }
        } catch (JSDataException e) {
            LoggerManager.getInstance().printErrorLogs("BpkAdData", "Failed decoding nonLinearInfo JSON: " + e.getMessage());
        }
        return array;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdData adData = (AdData) o;
        // Duration, clickURL, type, index and resources are ignored, so ads differing only in
        // those compare equal.
        if (startPosition != adData.startPosition) return false;
        if (!creativeId.equals(adData.creativeId)) return false;
        return adId.equals(adData.adId);
    }

    public String getAdId() {
        return this.adId;
    }

    public AdType getAdType() {
        return this.adType;
    }

    public String getClickURL() {
        return this.clickURL;
    }

    public String getCreativeId() {
        return this.creativeId;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getIndex() {
        return this.index;
    }

    public ArrayList<NonLinearResource> getNonLinearIframeResources() {
        return this.nonLinearIframeResources;
    }

    public ArrayList<NonLinearResource> getNonLinearStaticResources() {
        return this.nonLinearStaticResources;
    }

    public long getSkipPosition() {
        return this.skipPosition;
    }

    public long getStartPosition() {
        return this.startPosition;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping hash-based collections
        // consistent.
        return Objects.hash(creativeId, adId, startPosition);
    }

    @Override
    public String toString() {

        // Each field goes on its own indented line; the resource lists print through ArrayList's
        // toString, which uses each NonLinearResource's own toString.
        return "AdData {\n" +
                "    mAdType='" + this.adType.getStringValue() + "', \n" +
                "    index=" + this.index + ", \n" +
                "    mCreativeId='" + this.creativeId + "', \n" +
                "    mAdId='" + this.adId + "', \n" +
                "    mStartPosition=" + this.startPosition + ", \n" +
                "    mSkipPosition=" + this.skipPosition + ", \n" +
                "    mDuration=" + this.duration + ", \n" +
                "    mClickURL='" + this.clickURL + "', \n" +
                "    mNonLinearIframeResources=" + this.nonLinearIframeResources.toString() + ", \n" +
                "    mNonLinearStaticResources=" + this.nonLinearStaticResources.toString() + "\n" +
                "  }";

    }
}
