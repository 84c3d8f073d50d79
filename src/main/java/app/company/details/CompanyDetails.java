package app.company.details;

import catalog.app.core.base.company.model.CompanyProfile;

/**
 * Company details used by the order exports; the profile holds name, contacts and logo.
 */
public class CompanyDetails {
    private CompanyProfile profile;

    public CompanyProfile getProfile() {
        return profile;
    }

    public void setProfile(CompanyProfile profile) {
        this.profile = profile;
    }
}
