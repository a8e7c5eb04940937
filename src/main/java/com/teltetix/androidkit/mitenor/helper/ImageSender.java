/*
 * Passes bitmaps to a background thread through a one-slot queue, where a new image replaces one
 * not yet taken. Stopping puts an end marker in that slot and waits for the thread to finish.
 */
package com.teltetix.androidkit.mitenor.helper;

import app.http.SocketSession;

import image.ImageSize;
import image.ImageItem;

import android.graphics.Bitmap;

import com.teltetix.androidkit.mitenor.DisplayApi;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class ImageSender {
	public boolean stopped;
	/**
	 * Capacity one makes add throw IllegalStateException when the slot is full, which is why each
	 * add is preceded by drainTo.
	 */
	public final ArrayBlockingQueue queue=new ArrayBlockingQueue(1);
	public final Thread thread=new Thread(new SocketSession(18, this));
	public final DisplayApi mitenorDevice;

	public ImageSender(DisplayApi mitenorDevice, ImageSize size) {
		this.mitenorDevice=mitenorDevice;
		// The thread starts in the constructor, so it runs as soon as the sender exists.
		thread.start();
	}

	public void sendImage(Bitmap bitmap) {
		// drop any image still waiting so only the newest one is sent
		ArrayList objectList = new ArrayList();
		ArrayBlockingQueue items = queue;
		items.drainTo(objectList);
		
		ImageItem element = new ImageItem();
		element.bitmap = bitmap;
		items.add(element);
	}
	
	public void stop() {
		
		// Set before the end marker is queued, so the thread can see it by the time it reads the
		// marker.
		stopped=true;
		
		ArrayList objectList = new ArrayList();
		ArrayBlockingQueue items = queue;
		items.drainTo(objectList);
		
		// the end marker lets the sender thread finish
		items.add(ImageItem.STOP);
		
		// Blocks the caller until the thread exits; an interrupt only prints the trace and returns
		// without waiting further.
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
}
