/*
 * Holds fourteen strings that describe a device and its software build. It gives the object value
 * equality, a hash and a readable string form, each covering every field in declaration order.
 * Instances cannot change after construction.
 */
package com.teltetix.mirrorbros.aircontrol;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SystemInfo {
    public static final int $stable = 0;

    @NotNull
    private final String deviceName;

    @NotNull
    private final String model;

    @NotNull
    private final String version;

    @NotNull
    private final String build;

    @NotNull
    private final String kernelVersion;

    @NotNull
    private final String brand;

    @NotNull
    private final String device;

    @NotNull
    private final String product;

    @NotNull
    private final String manufacturer;

    @NotNull
    private final String hardware;

    @NotNull
    private final String board;

    @NotNull
    private final String displayVersion;

    @NotNull
    private final String fingerPrint;

    @NotNull
    private final String buildID;

    /**
     * Only kernelVersion is checked for null here. Every argument must still be non-null, because
     * hashCode calls hashCode on each field.
     */
    public SystemInfo(@NotNull String deviceName, @NotNull String model, @NotNull String version, @NotNull String build, @NotNull String kernelVersion, @NotNull String brand, @NotNull String device, @NotNull String product, @NotNull String manufacturer, @NotNull String hardware, @NotNull String board, @NotNull String displayVersion, @NotNull String fingerPrint, @NotNull String buildID) {
        Intrinsics.checkNotNullParameter(kernelVersion, "kernelVersion");
        this.deviceName = deviceName;
        this.model = model;
        this.version = version;
        this.build = build;
        this.kernelVersion = kernelVersion;
        this.brand = brand;
        this.device = device;
        this.product = product;
        this.manufacturer = manufacturer;
        this.hardware = hardware;
        this.board = board;
        this.displayVersion = displayVersion;
        this.fingerPrint = fingerPrint;
        this.buildID = buildID;
    }

    /**
     * Because the class is final, the instanceof test is an exact type check. areEqual compares by
     * equals and treats two nulls as equal. The && chain stops at the first field that differs, so
     * all fourteen fields must match.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SystemInfo)) {
            return false;
        }
        SystemInfo systemInfo = (SystemInfo) other;
        return Intrinsics.areEqual(this.deviceName, systemInfo.deviceName) && Intrinsics.areEqual(this.model, systemInfo.model) && Intrinsics.areEqual(this.version, systemInfo.version) && Intrinsics.areEqual(this.build, systemInfo.build) && Intrinsics.areEqual(this.kernelVersion, systemInfo.kernelVersion) && Intrinsics.areEqual(this.brand, systemInfo.brand) && Intrinsics.areEqual(this.device, systemInfo.device) && Intrinsics.areEqual(this.product, systemInfo.product) && Intrinsics.areEqual(this.manufacturer, systemInfo.manufacturer) && Intrinsics.areEqual(this.hardware, systemInfo.hardware) && Intrinsics.areEqual(this.board, systemInfo.board) && Intrinsics.areEqual(this.displayVersion, systemInfo.displayVersion) && Intrinsics.areEqual(this.fingerPrint, systemInfo.fingerPrint) && Intrinsics.areEqual(this.buildID, systemInfo.buildID);
    }

    /**
     * Folds the fields into a base-31 polynomial. Field k (deviceName is 0, buildID is 13) adds
     * its hash times 31^(13-k), so deviceName weighs 31^13, fingerPrint weighs 31 and buildID
     * weighs 1. For example, with only two fields holding a (hash 97) and b (hash 98), the result
     * would be 97*31+98 = 3105. Int overflow wraps silently. Equal objects hash alike because the
     * same fields feed both methods.
     */
    public int hashCode() {
        return this.buildID.hashCode() + hashStep(hashStep(hashStep(hashStep(hashStep(hashStep(hashStep(hashStep(hashStep(hashStep(hashStep(hashStep(this.deviceName.hashCode() * 31, 31, this.model), 31, this.version), 31, this.build), 31, this.kernelVersion), 31, this.brand), 31, this.device), 31, this.product), 31, this.manufacturer), 31, this.hardware), 31, this.board), 31, this.displayVersion), 31, this.fingerPrint);
    }

    // One step of the data-class hash fold: (h + s.hashCode()) * multiplier.
    private static int hashStep(int h, int multiplier, String s) {
        return (h + s.hashCode()) * multiplier;
    }

    @NotNull
    public String toString() {
        // Produces text such as SystemInfo(deviceName=X, model=Y, ..., buildID=Z). Values are
        // appended as they are, without quotes or escaping.
        return new StringBuilder("SystemInfo(deviceName=").append(this.deviceName).append(", model=").append(this.model)
                .append(", version=").append(this.version).append(", build=").append(this.build).append(", kernelVersion=")
                .append(this.kernelVersion).append(", brand=").append(this.brand).append(", device=").append(this.device)
                .append(", product=").append(this.product).append(", manufacturer=").append(this.manufacturer)
                .append(", hardware=").append(this.hardware).append(", board=").append(this.board).append(", displayVersion=")
                .append(this.displayVersion).append(", fingerPrint=").append(this.fingerPrint).append(", buildID=")
                .append(this.buildID).append(')').toString();
    }
}
