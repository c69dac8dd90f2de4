package org.nordadex.api;

import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serializable reference to a local file ({@link Path} itself is not serializable).
 */
public class PathDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;

	public PathDTO(Path path) {
		this.path = path.toAbsolutePath().toString();
	}

	public Path getPath() {
		return path == null ? null : Paths.get(path);
	}

	public String getFilename() {
		return path == null ? null : Paths.get(path).getFileName().toString();
	}

	@Override
	public String toString() {
		return path;
	}
}
