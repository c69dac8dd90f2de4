/*
 * Serializable holder that pairs one platform DTO with a list of platform user DTOs, as built by
 * PlatformService when it loads a platform together with its users.
 */
package org.nordadex.compliance.client.administration.platform.domain;

import java.io.Serializable;
import java.util.List;

import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.api.domain.PlatformUserDTO;

public class PlatformWithUsers implements Serializable {
    private PlatformDTO platform;
    private List<PlatformUserDTO> users;

    public PlatformWithUsers(PlatformDTO platform, List<PlatformUserDTO> users) {
        this.platform = platform;
        // Keeps the caller's list itself, not a copy, so later changes to that list show through
        // here.
        this.users = users;
    }

    public PlatformDTO getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformDTO platform) {
        this.platform = platform;
    }

    public List<PlatformUserDTO> getUsers() {
        return users;
    }

    public void setUsers(List<PlatformUserDTO> users) {
        this.users = users;
    }
}
