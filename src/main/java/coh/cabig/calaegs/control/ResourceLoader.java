package coh.cabig.calaegs.control;

import java.io.IOException;
import java.io.InputStream;

/** Helper to load resources by file name
 *
 */
public final class ResourceLoader {
	
	/**
	 * Resource names are resolved against this absolute classpath directory.
	 */
	private static final String RESOURCE_DIR = "/resources/"; 
	
	public static boolean exists( String fileName ) {
		return (ResourceLoader.class.getResource(RESOURCE_DIR + fileName) != null);
	}

	/** ensure the named resource exists. 
	 * 
	 * @param fileName
	 * @return an input stream on the resource
	 * @throw RuntimeException if resource is unavailable
	 */
	public static InputStream getResource( String fileName ) {		
		// getResourceAsStream returns null for a missing resource, which becomes a
		// RuntimeException naming the full path.
		InputStream is = ResourceLoader.class.getResourceAsStream(RESOURCE_DIR + fileName);
		if (is == null)
			throw new RuntimeException("unable to read required resource=" + RESOURCE_DIR + fileName);
		return is;	
	}
	
	/** fail fast: ensure that all resources exist.
	 * 
	 * @param fileNames
	 * @return an array of InputStreams
	 * @throw RuntimeException if any resource is unavailable
	 */
	public static InputStream[] getResources( String[] fileNames) {
		// Opens every stream before returning, so the first missing name fails the whole call and
		// closes the streams already opened. The caller owns and must close each stream.
		InputStream[] resources = new InputStream[fileNames.length];
		for (int i=0; i<fileNames.length; i++) {
			try {
				resources[i] = ResourceLoader.getResource(fileNames[i]);
			} catch (RuntimeException missing) {
				for (int j=0; j<i; j++)
					try { resources[j].close(); } catch (IOException ignored) { }
				throw missing;
			}
		}
		return resources;
	}

}
