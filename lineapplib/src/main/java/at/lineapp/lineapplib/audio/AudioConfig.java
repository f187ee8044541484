/*
 * Bundles a PCM AudioFormat, an encoder mode and the path of the native codec library, and hands
 * these values to the sender, the receiver and their native wrappers.
 */
package at.lineapp.lineapplib.audio;

import at.lineapp.lineapplib.utils.os.OS;

import java.io.File;

public class AudioConfig {
    
	/**
	 * Both wrapper constructors compare the path with this name: an exact match is loaded by name
	 * from java.library.path, and anything else is loaded as a file path.
	 */
	public static String libName = "LineappOpus";

	public static enum Mode {
		STREAM(2049), VOIP(2048);
		
		private final int value;
		Mode(int value) {
			this.value = value;
		}
		
		public final int getValue() {
			return this.value;
		}
	};

	private String path;
	private AudioFormat format;
	private Mode mode;
	
	public AudioConfig(AudioFormat format, Mode mode) {
		this(format, mode, libraryPath());
	}
	
	private static String libraryPath() {
		String base = System.getProperty("java.library.path");
		String sep = "/";
		String ext = ".so";
		if (OS.isMac()) {
			ext = ".dylib";
		} else if(OS.isWindows()) {
			sep = "\\";
			ext = ".dll";
		}
		// Picks the first library directory that holds the file, so /opt/lib containing
		// LineappOpus.so yields /opt/lib/LineappOpus.so.
		for (String dir : base.split(File.pathSeparator)) {
			if (new File(dir, libName + ext).isFile()) {
				base = dir;
				break;
			}
		}
		if(!base.endsWith(sep)) {
			base += sep;
		}
		return base + libName + ext;
	}

	public AudioConfig(AudioFormat format, Mode mode, String path) {
		this.format = format;
		this.path = path;
		this.mode = mode;
	}

	public int frequency() {
		return format.sampleRate();
	}
	
	public int channels() {
		return format.channels();
	}
	
	public int bitsPerSample() {
		return format.bitsPerSample();
	}
	
	public int framesize() {
		return format.framesize();
	}
	
	public int jitterSize() {
		return format.jittersize();
	}
	
	public int bufferSize() {
		return format.bufferSize();
	}
	
	public int bufferSize(int sampleRate) {
		return format.bufferSize(sampleRate);
	}

	public int mode() {
		return mode.getValue();
	}

	public String path() {
		return path;
	}
}
