/*
 * Copies a fixed set of nineteen EXIF tags from one image to another. readAttributes pulls each
 * tag from reader into a string field, and writeAttributes writes every non-null field into writer
 * and saves. Callers assign reader and writer directly, since neither method sets them. reader
 * must be set before readAttributes, while a null writer turns writeAttributes into a no-op.
 */
package app.camera.plugin;

import android.media.ExifInterface;

import java.io.IOException;

public final class ExifAttributes {
    /**
     * Each string field holds the raw tag text as ExifInterface returns it, or null when the
     * source image lacks that tag.
     */
    public String dateTime;
    public String exposureTime;
    public String flash;
    public String focalLength;
    public String gpsAltitude;
    public String gpsAltitudeRef;
    public String gpsDateStamp;
    public String gpsLatitude;
    public String gpsLatitudeRef;
    public String gpsLongitude;
    public String gpsLongitudeRef;
    public String gpsProcessingMethod;
    public String gpsTimeStamp;
    public String isoSpeedRatings;
    public String make;
    public String model;
    public String orientation;
    public String whiteBalance;
    /**
     * Source image for readAttributes. If it is null, the first getAttribute call throws
     * NullPointerException.
     */
    public ExifInterface reader;
    /**
     * Target image for writeAttributes. It is only checked for null there.
     */
    public ExifInterface writer;
    public String fNumber;

    /**
     * Overwrites every field on each call, so a tag missing from the source resets any earlier
     * value to null.
     */
    public final void readAttributes() {
        this.fNumber = this.reader.getAttribute("FNumber");
        this.dateTime = this.reader.getAttribute("DateTime");
        this.exposureTime = this.reader.getAttribute("ExposureTime");
        this.flash = this.reader.getAttribute("Flash");
        this.focalLength = this.reader.getAttribute("FocalLength");
        this.gpsAltitude = this.reader.getAttribute("GPSAltitude");
        this.gpsAltitudeRef = this.reader.getAttribute("GPSAltitudeRef");
        this.gpsDateStamp = this.reader.getAttribute("GPSDateStamp");
        this.gpsLatitude = this.reader.getAttribute("GPSLatitude");
        this.gpsLatitudeRef = this.reader.getAttribute("GPSLatitudeRef");
        this.gpsLongitude = this.reader.getAttribute("GPSLongitude");
        this.gpsLongitudeRef = this.reader.getAttribute("GPSLongitudeRef");
        this.gpsProcessingMethod = this.reader.getAttribute("GPSProcessingMethod");
        this.gpsTimeStamp = this.reader.getAttribute("GPSTimeStamp");
        this.isoSpeedRatings = this.reader.getAttribute("ISOSpeedRatings");
        this.make = this.reader.getAttribute("Make");
        this.model = this.reader.getAttribute("Model");
        this.orientation = this.reader.getAttribute("Orientation");
        this.whiteBalance = this.reader.getAttribute("WhiteBalance");
    }

    /**
     * Null fields are skipped, so a tag the source lacked keeps whatever value the target file
     * already had.
     */
    public final void writeAttributes() throws IOException {
        if (this.writer == null) {
            return;
        }
        ExifInterface editor = this.writer;
        if (this.fNumber != null) {
            editor.setAttribute("FNumber", this.fNumber);
        }

        if (this.dateTime != null) {
            editor.setAttribute("DateTime", this.dateTime);
        }

        if (this.exposureTime != null) {
            editor.setAttribute("ExposureTime", this.exposureTime);
        }

        if (this.flash != null) {
            editor.setAttribute("Flash", this.flash);
        }

        if (this.focalLength != null) {
            editor.setAttribute("FocalLength", this.focalLength);
        }

        if (this.gpsAltitude != null) {
            editor.setAttribute("GPSAltitude", this.gpsAltitude);
        }

        if (this.gpsAltitudeRef != null) {
            editor.setAttribute("GPSAltitudeRef", this.gpsAltitudeRef);
        }

        if (this.gpsDateStamp != null) {
            editor.setAttribute("GPSDateStamp", this.gpsDateStamp);
        }

        if (this.gpsLatitude != null) {
            editor.setAttribute("GPSLatitude", this.gpsLatitude);
        }

        if (this.gpsLatitudeRef != null) {
            editor.setAttribute("GPSLatitudeRef", this.gpsLatitudeRef);
        }

        if (this.gpsLongitude != null) {
            editor.setAttribute("GPSLongitude", this.gpsLongitude);
        }

        if (this.gpsLongitudeRef != null) {
            editor.setAttribute("GPSLongitudeRef", this.gpsLongitudeRef);
        }

        if (this.gpsProcessingMethod != null) {
            editor.setAttribute("GPSProcessingMethod", this.gpsProcessingMethod);
        }

        if (this.gpsTimeStamp != null) {
            editor.setAttribute("GPSTimeStamp", this.gpsTimeStamp);
        }

        if (this.isoSpeedRatings != null) {
            editor.setAttribute("ISOSpeedRatings", this.isoSpeedRatings);
        }

        if (this.make != null) {
            editor.setAttribute("Make", this.make);
        }

        if (this.model != null) {
            editor.setAttribute("Model", this.model);
        }

        if (this.orientation != null) {
            editor.setAttribute("Orientation", this.orientation);
        }

        if (this.whiteBalance != null) {
            editor.setAttribute("WhiteBalance", this.whiteBalance);
        }

        // Only this call writes the changes to the file. Setting attributes alone changes nothing
        // on disk. A write failure, including an image format ExifInterface cannot save, surfaces
        // as IOException to the caller.
        editor.saveAttributes();
    }

}
