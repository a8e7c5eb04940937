package com.teltetix.androidkit.mitenor;

/**
 * Audio output on a MiteNor device. No device type here offers it (createAudioApi returns null).
 */
public interface AudioApi
{
}
