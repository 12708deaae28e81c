/*
 * Holds one Steam user's profile summary as read by SteamParser, with setters that reduce the
 * profile URL to its custom segment and the avatar URL to a base without extension. The visibility
 * state is kept as a SteamCommunityVisibilityState, set either directly or from its numeric id.
 * Equality and hashing depend on steamid alone.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

public class SteamPlayer {
    private String steamid;
    private int profilestate;
    private String personaname;
    private String profileurl;//vanity part of the profile url only
    private String avatarBaseUrl;//avatar url without extension; size suffix and ".jpg" are appended
    private String realname;//nullable string
    private long timecreated;
    private String loccountrycode;
    
    /**
     * Set from the numeric API value through SteamCommunityVisibilityState.fromId, or directly as
     * an enum.
     */
    private SteamCommunityVisibilityState communityVisibilityState;

    /**
     * True for every state other than PUBLIC, including a null state.
     */
    public boolean isInvisible() {
        return communityVisibilityState != SteamCommunityVisibilityState.PUBLIC;
    }
    
    /**
     * Gives 0 when no state has been set.
     */
    public long getCommunityVisibilityStateId() {
        return communityVisibilityState == null ? 0 : communityVisibilityState.id;
    }
    
    public SteamCommunityVisibilityState getCommunityVisibilityState() {
        return communityVisibilityState;
    }
    
    public void setCommunityVisibilityState(long communityVisibilityStateId) {
        this.communityVisibilityState = SteamCommunityVisibilityState.fromId(communityVisibilityStateId);
    }
    
    public void setCommunityVisibilityState(SteamCommunityVisibilityState communityVisibilityState) {
        this.communityVisibilityState = communityVisibilityState;
    }
    
    /**
     * toString gives the file suffix that getAvatarUrl appends to the base URL; SMALL has an empty
     * suffix, so its URL is just the base plus ".jpg".
     */
    public static enum AvatarSize {
        SMALL, MEDIUM, FULL;
        @Override
        public String toString() {
            switch(this) {
            case MEDIUM:
                return "_medium";
            case FULL:
                return "_full";
            case SMALL:
            default:
                return "";
            }
        }
        
        public int getSize() {
            switch(this) {
            case MEDIUM:
                return 64;
            case FULL:
                return 184;
            case SMALL:
                return 32;
            default:
                return 0;
            }
        }
    }
    
    /**
     * For example, a base of ".../abc" with MEDIUM gives ".../abc_medium.jpg"; a null size gives
     * null.
     */
    public String getAvatarUrl(AvatarSize size) {
    	return size != null ? avatarBaseUrl + size.toString() + ".jpg" : null;
    }
    
    public String getSteamid() {
        return steamid;
    }
    public void setSteamid(String steamid) {
        this.steamid = steamid;
    }
    public int getProfilestate() {
        return profilestate;
    }
    public void setProfilestate(int profilestate) {
        this.profilestate = profilestate;
    }
    public String getPersonaname() {
        return personaname;
    }
    public void setPersonaname(String personaname) {
        this.personaname = personaname;
    }
    public String getProfileurl() {
        return profileurl;
    }
    /**
     * Reads the same field as getProfileurl.
     */
    public String getCustomUrl() {
        return profileurl;
    }
    /**
     * Stores the value as given, without the trimming and steam-id check done by setProfileurl.
     */
    public void setCustomUrl(String customUrl) {
        this.profileurl = customUrl;
    }
    /**
     * For example, ".../id/name/" loses its trailing slash and keeps "name"; a URL whose last
     * segment equals the stored steamid stores null, so steamid has to be set first.
     */
    public void setProfileurl(String profileurl) {
        if(profileurl == null) {
            this.profileurl = profileurl;
            return;
        }
        if(profileurl.endsWith("/"))
            profileurl = profileurl.substring(0, profileurl.length() - 1);
        
        // keep only the last path segment; it is dropped when it is just the steam id
        String purl = profileurl.substring(profileurl.lastIndexOf('/') + 1);
        if(!purl.equals(steamid))
            this.profileurl = purl;
        else
            this.profileurl = null;
    }
    /**
     * Cuts at the last '.', so "x/abc.jpg" becomes "x/abc"; a non-null value with no dot makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public void setAvatarBaseUrl(String avatarBaseUrl) {
        if(avatarBaseUrl == null)
            this.avatarBaseUrl = avatarBaseUrl;
        else
            this.avatarBaseUrl = avatarBaseUrl.substring(0, avatarBaseUrl.lastIndexOf('.'));// base
    }
    public String getRealname() {
        return realname;
    }
    public void setRealname(String realname) {
        this.realname = realname;
    }
    public long getTimecreated() {
        return timecreated;
    }
    public void setTimecreated(long timecreated) {
        this.timecreated = timecreated;
    }
    public String getLoccountrycode() {
        return loccountrycode;
    }
    public void setLoccountrycode(String loccountrycode) {
        this.loccountrycode = loccountrycode;
    }
    
    
    /**
     * Uses only steamid, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((steamid == null) ? 0 : steamid.hashCode());
        return result;
    }

    /**
     * Two players are equal when they have the same class and the same steamid, and two null ids
     * count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SteamPlayer other = (SteamPlayer) obj;
        if (steamid == null) {
            if (other.steamid != null)
                return false;
        } else if (!steamid.equals(other.steamid))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "SteamPlayer{" +
        "steamid='" + steamid + '\'' +
                ", profilestate=" + profilestate +
                ", personaname='" + personaname + '\'' +
                ", profileurl='" + profileurl + '\'' +
                ", avatarBaseUrl='" + avatarBaseUrl + '\'' +
                ", realname='" + realname + '\'' +
                ", timecreated=" + timecreated +
                ", loccountrycode='" + loccountrycode + '\'' +
                ", communityVisibilityState=" + communityVisibilityState +
                '}';
    }

}
