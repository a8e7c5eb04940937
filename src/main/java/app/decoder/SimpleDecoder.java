/*
 * Runs subtitle decoding with two fixed input buffers and two fixed output buffers, shared between
 * the caller and a background TaskThread. The caller takes a free input with dequeueInputBuffer,
 * fills it and hands it back with queueInputBuffer. decodeNextBuffer then pairs the oldest queued
 * input with a free output, runs decodeSubtitle outside the lock and queues the result for
 * dequeueOutputBuffer. Outputs come back to the free pool through releaseOutputBuffer. All shared
 * state is guarded by lock, and a stored decode error makes later dequeue and queue calls throw
 * it.
 */
package app.decoder;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import media.task.TaskThread;

import com.google.android.exoplayer2.util.Assertions;

public abstract class SimpleDecoder implements Decoder, com.google.android.exoplayer2.decoder.Decoder {
	/**
	 * Guards every queue, counter and flag below; decodeNextBuffer waits on it and the producer
	 * methods notify it.
	 */
	public final Object lock = new Object();
	public final ArrayDeque inputQueue = new ArrayDeque();
	public final ArrayDeque outputQueue = new ArrayDeque();
	public final com.google.android.exoplayer2.decoder.DecoderInputBuffer[] inputBuffers;
	public final OutputBuffer[] outputBuffers;
	public final TaskThread decodeThread;
	/**
	 * inputBuffers and outputBuffers act as stacks: indices below these counts hold free buffers,
	 * so taking one decrements the count, and returning one writes at the count and then
	 * increments it.
	 */
	public int freeInputCount;
	public int freeOutputCount;
	/**
	 * Input handed out by dequeueInputBuffer and not yet queued; only one may be out at a time.
	 */
	public com.google.android.exoplayer2.decoder.DecoderInputBuffer pendingInputBuffer;
	/**
	 * Set by flush and cleared when decodeNextBuffer takes its next input, which then decodes with
	 * reset true; if it is set again during a decode, that result is discarded.
	 */
	public boolean flushing;
	public boolean released;
	/**
	 * First decode failure; once set, the dequeue and queue methods throw it.
	 */
	public DecoderException decodeError;

	public SimpleDecoder() {
		inputBuffers = new DecoderInputBuffer[2];
		freeInputCount = 2;

		for(int output = 0; output < freeInputCount; ++output) {
			inputBuffers[output] = new DecoderInputBuffer(1);
		}

		outputBuffers = new OutputBuffer[2];
		freeOutputCount = 2;

		for(int i = 0; i < freeOutputCount; ++i) {
			outputBuffers[i] = new ReleasingOutputBuffer(this::releaseOutputBuffer);
		}

		decodeThread = new TaskThread(this);
		decodeThread.start();

		Assertions.checkState(freeInputCount == inputBuffers.length);
		for (com.google.android.exoplayer2.decoder.DecoderInputBuffer inputBuffer : inputBuffers) {
			// Gives each input buffer an initial 1024 bytes to write into.
			inputBuffer.ensureSpaceForWrite(1024);
		}
	}

	public abstract Subtitle decodeSubtitle(int length, byte[] data, boolean reset) throws DecoderException;

	/**
	 * Decodes one input into outputBuffer and returns the failure instead of throwing, or null on
	 * success. The whole backing array is passed, with data.limit() as the length. For example,
	 * timeUs 2_000_000 with endTimeUs 7_000_000 gives subsampleOffsetUs 7_000_000; with endTimeUs
	 * left at Long.MAX_VALUE the offset is 2_000_000.
	 */
	public final DecoderException decode(com.google.android.exoplayer2.decoder.DecoderInputBuffer inputBuffer, OutputBuffer outputBuffer, boolean reset) {
		DecoderInputBuffer buffer = (DecoderInputBuffer) inputBuffer;
		DecoderException exception;
		try {
			ByteBuffer data = buffer.data;
			byte[] bytes = data.array();
			Subtitle subtitle = decodeSubtitle(data.limit(), bytes, reset);
			long timeUs = buffer.timeUs;
			long endTimeUs = buffer.endTimeUs;
			outputBuffer.timeUs = timeUs;
			outputBuffer.subtitle = subtitle;
			// Long.MAX_VALUE means no end time was set, so the buffer time is used.
			outputBuffer.subsampleOffsetUs = endTimeUs != Long.MAX_VALUE ? endTimeUs : timeUs;
			// Clears the highest flag bit.
			outputBuffer.clearFlag(Integer.MIN_VALUE);
			exception = null;
		} catch (DecoderException e) {
			exception = e;
		}
		return exception;
	}

	/**
	 * Pops a free input from the top of the stack: with a count of 2 the caller gets
	 * inputBuffers[1], then inputBuffers[0], then null until one is returned. The result becomes
	 * pendingInputBuffer, so checkState rejects a second dequeue while a non-null buffer is still
	 * pending.
	 */
	@Override
	public final Object dequeueInputBuffer() throws DecoderException {
		synchronized(lock) {
			DecoderException exception = decodeError;
			if(exception != null) {
				throw exception;
			} else {
				Assertions.checkState(pendingInputBuffer == null);
				com.google.android.exoplayer2.decoder.DecoderInputBuffer inputBuffer;
				if(freeInputCount == 0) {
					inputBuffer = null;
				} else {
					inputBuffer = inputBuffers[--freeInputCount];
				}

				pendingInputBuffer = inputBuffer;
				return inputBuffer;
			}
		}
	}

	/**
	 * Returns the oldest decoded output, or null when none is ready; the caller holds it until
	 * calling releaseBuffer on it.
	 */
	@Override
	public final Object dequeueOutputBuffer() throws DecoderException {
		synchronized(lock) {
			DecoderException exception = decodeError;
			if(exception != null) {
				throw exception;
			} else if(outputQueue.isEmpty()) {
				return null;
			} else {
				return (OutputBuffer) outputQueue.removeFirst();
			}
		}
	}

	/**
	 * Accepts only the buffer from the last dequeueInputBuffer and appends it in FIFO order. The
	 * decode loop is woken only when a free output exists; otherwise releaseOutputBuffer wakes it
	 * later.
	 */
	@Override
	public final void queueInputBuffer(Object inputBuffer) throws DecoderException {
		synchronized(lock) {
			DecoderException exception = decodeError;
			if(exception != null) {
				throw exception;
			} else {
				Assertions.checkArgument(inputBuffer == pendingInputBuffer);
				inputQueue.addLast(inputBuffer);
				if(!inputQueue.isEmpty() && freeOutputCount > 0) {
					lock.notify();
				}
				pendingInputBuffer = null;
			}
		}
	}

	/**
	 * Takes back an output buffer that its holder released: clears it, frees it and wakes the
	 * decode loop if it can now run.
	 */
	public final void releaseOutputBuffer(OutputBuffer outputBuffer) {
		synchronized(lock) {
			outputBuffer.clear();
			outputBuffers[freeOutputCount++] = outputBuffer;
			// Same condition as the wait loop in decodeNextBuffer, so a notify is sent only when
			// that loop could proceed.
			if(!inputQueue.isEmpty() && freeOutputCount > 0) {
				lock.notify();
			}
		}
	}

	@Override
	public final void setOutputStartTimeUs(long outputStartTimeUs) {
	}

	/**
	 * Returns the pending input and every queued input to the free stack, and releases each queued
	 * output back to the free output stack. A decode already running is not stopped; the flushing
	 * flag makes decodeNextBuffer drop that result and makes the next decode run with reset true.
	 */
	@Override
	public final void flush() {
		synchronized(lock) {
			flushing = true;
			if(pendingInputBuffer != null) {
				pendingInputBuffer.clear();
				inputBuffers[freeInputCount++] = pendingInputBuffer;
				pendingInputBuffer = null;
			}

			while(!inputQueue.isEmpty()) {
				com.google.android.exoplayer2.decoder.DecoderInputBuffer inputBuffer = (com.google.android.exoplayer2.decoder.DecoderInputBuffer) inputQueue.removeFirst();
				inputBuffer.clear();
				inputBuffers[freeInputCount++] = inputBuffer;
			}

			while(!outputQueue.isEmpty()) {
				((OutputBuffer) outputQueue.removeFirst()).releaseBuffer();
			}

		}
	}

	/**
	 * The flag is set and notified under lock, so decodeNextBuffer cannot miss it between its
	 * check and its wait. If the join is interrupted, the interrupt flag is restored and release
	 * returns without waiting further.
	 */
	@Override
	public final void release() {
		synchronized(lock) {
			released = true;
			lock.notify();
		}

		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

	}

	/**
	 * Performs one decode step and returns true when another may follow; returns false once
	 * released or after storing a decode error.
	 */
	public final boolean decodeNextBuffer() throws InterruptedException {
		com.google.android.exoplayer2.decoder.DecoderInputBuffer inputBuffer;
		OutputBuffer outputBuffer;
		boolean resetDecoder;
		synchronized(lock) {
			// Loops to guard against spurious wakeups; proceeds only when released, or when there
			// is queued input and a free output.
			while(!released && !(!inputQueue.isEmpty() && freeOutputCount > 0)) {
				lock.wait();
			}

			if(released) {
				return false;
			}
			inputBuffer = (com.google.android.exoplayer2.decoder.DecoderInputBuffer) inputQueue.removeFirst();
			outputBuffer = outputBuffers[--freeOutputCount];
			// Reads and clears the flush flag under the lock, so exactly one decode after a flush
			// runs with reset true.
			resetDecoder = flushing;
			flushing = false;
		}

		if(inputBuffer.isEndOfStream()) {
			// End-of-stream input skips decoding; the output only gets flag 4 and is queued like
			// any other result.
			outputBuffer.addFlag(4);
		} else {
			if(inputBuffer.isDecodeOnly()) {
				outputBuffer.addFlag(Integer.MIN_VALUE);
			}

			DecoderException exception;
			try {
				exception = decode(inputBuffer, outputBuffer, resetDecoder);
			} catch (RuntimeException e) {
				exception = new DecoderException("Unexpected decode error", e);
			} catch (OutOfMemoryError e) {
				exception = new DecoderException("Unexpected decode error", e);
			}

			if(exception != null) {
				// Published under the lock so the caller's next dequeue or queue call throws it.
				synchronized (lock) {
					decodeError = exception;
				}
				return false;
			}
		}

		synchronized(lock) {
			// A flush during the decode means this result belongs to discarded input, so it goes
			// straight back to the free pool; releaseBuffer re-enters lock, which Java monitors
			// allow.
			if(flushing) {
				outputBuffer.releaseBuffer();
			} else if(outputBuffer.isDecodeOnly()) {
				outputBuffer.releaseBuffer();
			} else {
				outputQueue.addLast(outputBuffer);
			}

			// The input is cleared and pushed back to the free stack only now, after its data has
			// been read.
			inputBuffer.clear();
			inputBuffers[freeInputCount++] = inputBuffer;
		}
		return true;
	}
}
