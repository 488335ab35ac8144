/*
 * Holds one camera's description: id, display name, image URL, resolution strings, rotation and a
 * connection status. An instance comes either from the nested Builder or from the empty
 * constructor followed by setters. The Builder takes the id and display name up front and the
 * other values through chained calls. The Builder never sets the status, so a built object has a
 * null status until setStatus is called.
 */
package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

public class CameraInfo implements Serializable {

    private static final long serialVersionUID = -1795425720090827621L;

    public enum ImageType {
        unavailable, thumb, stream
    }

    /**
     * Rotation in quarter turns, from none up to three quarters.
     */
    public enum ImageRotation {
        deg0, deg90, deg180, deg270
    }

    public enum CameraStatus {
        disconnected, active
    }

    // with builder pattern
    public static class Builder {
        // required
        private final String id;
        private final String displayName;

        // optional
        private String imageURL;
        /**
         * Resolution is kept as text rather than as a number, so no range or format check happens
         * here.
         */
        private String resolutionX;
        private String resolutionY;
        private ImageRotation imageRotation;

        public Builder(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        public Builder imageURL(String imageUrl) {
            this.imageURL = imageUrl;
            return this;
        }

        public Builder resolutionX(String resolutionX) {
            this.resolutionX = resolutionX;
            return this;
        }

        public Builder resolutionY(String resolutionY) {
            this.resolutionY = resolutionY;
            return this;
        }

        public Builder imageRotation(ImageRotation imageRotation) {
            this.imageRotation = imageRotation;
            return this;
        }

        public CameraInfo build() {
            return new CameraInfo(this);
        }
    }

    /**
     * Copies every Builder value; status has no Builder counterpart and stays null.
     */
    private CameraInfo(Builder builder) {
        this.id = builder.id;
        this.displayName = builder.displayName;
        this.imageURL = builder.imageURL;
        this.resolutionX = builder.resolutionX;
        this.resolutionY = builder.resolutionY;
        this.imageRotation = builder.imageRotation;
    }

    /**
     * Leaves every field null, for filling through the setters instead of the Builder.
     */
    public CameraInfo() {
    }

    private String id;
    private String displayName;
    private String imageURL;
    private String resolutionX;
    private String resolutionY;
    private ImageRotation imageRotation;
    private CameraStatus status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getResolutionX() {
        return resolutionX;
    }

    public void setResolutionX(String resolutionX) {
        this.resolutionX = resolutionX;
    }

    public String getResolutionY() {
        return resolutionY;
    }

    public void setResolutionY(String resolutionY) {
        this.resolutionY = resolutionY;
    }

    public ImageRotation getImageRotation() {
        return imageRotation;
    }

    public void setImageRotation(ImageRotation imageRotation) {
        this.imageRotation = imageRotation;
    }

    public CameraStatus getStatus() {
        return status;
    }

    public void setStatus(CameraStatus status) {
        this.status = status;
    }

}
