/*
 * Describes one visual component of a list template: its type, frame values, flexible sizing
 * flags, text alignment, font, colors, border, corner radius, background images and the data and
 * action fields it carries, plus alternate colors and images for a selected state. Instances are
 * plain serializable beans collected in SLTemplateModel's listComponents. The alignment getters
 * are the only accessors that substitute a default; everything else returns exactly what was set
 * or deserialized.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.config.transfer.enums.SLComponentType;
import com.evrorex.service.config.transfer.enums.SLHorizontalTextAlignment;
import com.evrorex.service.config.transfer.enums.SLVerticalTextAlignment;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SLTemplateComponentModel implements Serializable {

    /**
     * Pinned for Java serialization compatibility.
     */
    private static final long serialVersionUID = 7356920345714999988L;

    /**
     * actionField and dataField are opaque strings here; this class only stores and returns them.
     */
    private String actionField;
    /**
     * Null until set; getAlignX and getAlignY turn null into the unknown constant, so callers
     * never receive null from them.
     */
    private SLHorizontalTextAlignment alignX;
    private SLVerticalTextAlignment alignY;
    /**
     * Colors, alphas and the font size are held as text exactly as received; this class does no
     * parsing or validation of them.
     */
    private String backgroundColor;
    private String backgroundColorAlpha;
    private String backgroundImage;
    private String borderColor;
    @JsonProperty("borderColorAlpha")
    private double borderColorAlpha;
    /**
     * Boxed numbers stay null when missing, which keeps unset apart from zero; unboxing a null,
     * for example into a double, throws NullPointerException, so callers must check first.
     */
    private Double borderWidth;
    /**
     * No default is applied here, unlike the alignments, so getComponentType can return null.
     */
    private SLComponentType componentType;
    @JsonProperty("componentSection")
    private String componentSection;
    private Double cornerRadius;
    private String dataField;
    private String fontColor;
    private String fontName;
    private String fontSize;
    /**
     * Each frame value is nullable on its own, so a partial frame, such as only frameX and frameW
     * set, can be represented.
     */
    private Double frameH;
    private Double frameW;
    private Double frameX;
    private Double frameY;
    /**
     * Nullable Boolean flags: a missing value is null, not false, so Boolean.TRUE.equals is the
     * safe way to read them.
     */
    private Boolean isFlexibleH;
    private Boolean isFlexibleW;
    /**
     * The selected fields mirror backgroundColor, backgroundColorAlpha, backgroundImage and
     * fontColor with their own values, and stay null when no distinct selected styling is given.
     */
    private String selectedBackgroundColor;
    private String selectedBackgroundColorAlpha;
    private String selectedBackgroundImage;
    private String selectedFontColor;

    public String getActionField() {
        return actionField;
    }

    public SLHorizontalTextAlignment getAlignX() {
        return alignX == null ? SLHorizontalTextAlignment.unknown : alignX;
    }

    public SLVerticalTextAlignment getAlignY() {
        return alignY == null ? SLVerticalTextAlignment.unknown : alignY;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundColorAlpha() {
        return backgroundColorAlpha;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public Double getBorderWidth() {
        return borderWidth;
    }

    public SLComponentType getComponentType() {
        return componentType;
    }

    public Double getCornerRadius() {
        return cornerRadius;
    }

    public String getDataField() {
        return dataField;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontSize() {
        return fontSize;
    }

    public Double getFrameH() {
        return frameH;
    }

    public Double getFrameW() {
        return frameW;
    }

    public Double getFrameX() {
        return frameX;
    }

    public Double getFrameY() {
        return frameY;
    }

    public Boolean getIsFlexibleH() {
        return isFlexibleH;
    }

    public Boolean getIsFlexibleW() {
        return isFlexibleW;
    }

    public String getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    public String getSelectedBackgroundColorAlpha() {
        return selectedBackgroundColorAlpha;
    }

    public String getSelectedBackgroundImage() {
        return selectedBackgroundImage;
    }

    public String getSelectedFontColor() {
        return selectedFontColor;
    }

    /**
     * Setters store the argument as given, null included, with no validation or copying.
     */
    public void setActionField(String actionField) {
        this.actionField = actionField;
    }

    /**
     * Passing null here makes getAlignX report unknown again.
     */
    public void setAlignX(SLHorizontalTextAlignment alignX) {
        this.alignX = alignX;
    }

    public void setAlignY(SLVerticalTextAlignment alignY) {
        this.alignY = alignY;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundColorAlpha(String backgroundColorAlpha) {
        this.backgroundColorAlpha = backgroundColorAlpha;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(Double borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setComponentType(SLComponentType componentType) {
        this.componentType = componentType;
    }

    public void setCornerRadius(Double cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Frame values are not checked for sign, so negative sizes pass through unchanged.
     */
    public void setFrameH(Double frameH) {
        this.frameH = frameH;
    }

    public void setFrameW(Double frameW) {
        this.frameW = frameW;
    }

    public void setFrameX(Double frameX) {
        this.frameX = frameX;
    }

    public void setFrameY(Double frameY) {
        this.frameY = frameY;
    }

    public void setIsFlexibleH(Boolean isFlexibleH) {
        this.isFlexibleH = isFlexibleH;
    }

    public void setIsFlexibleW(Boolean isFlexibleW) {
        this.isFlexibleW = isFlexibleW;
    }

    public void setSelectedBackgroundColor(String selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    public void setSelectedBackgroundColorAlpha(String selectedBackgroundColorAlpha) {
        this.selectedBackgroundColorAlpha = selectedBackgroundColorAlpha;
    }

    public void setSelectedBackgroundImage(String selectedBackgroundImage) {
        this.selectedBackgroundImage = selectedBackgroundImage;
    }

    public void setSelectedFontColor(String selectedFontColor) {
        this.selectedFontColor = selectedFontColor;
    }

}
