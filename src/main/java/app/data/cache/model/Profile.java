/*
 * Holds a person's contact details, with an integer id, as CursorMapper fills them from columns 0
 * to 5. The name, email, phone and address setters store "" in place of null, and every string
 * getter returns "" for a null field. City, country, state, zip code and website have no setters
 * in this class, so on a Profile created with new they read as "". getId and getZipcode return the
 * same values as getProfileId and getZipCode.
 */
package app.data.cache.model;

    public class Profile {

        private String email;
        private String firstName;
        private String lastName;
        /**
         * Defaults to 0. VendorAdapter passes it to deleteVendor and uses 0 when a listing carries
         * no profile of its own.
         */
        private int profileId;
        private String address;
        private String phone;
        /**
         * No setter in this class writes this field; getWebsite returns "" while it is null.
         */
        private String website;

        public String getFirstName() {
            return firstName == null ? "" : firstName;
        }

        public void setLastName(String lastName) {
            if (lastName == null) {
                this.lastName = "";
            } else {
                this.lastName = lastName;
            }
        }

        public void setAddress(String address) {
            if (address == null) {
                this.address = "";
            } else {
                this.address = address;
            }
        }
        public void setEmail(String email) {
            if (email == null) {
                this.email = "";
            } else {
                this.email = email;
            }
        }
        public void setPhone(String phone) {
            if (phone == null) {
                this.phone = "";
            } else {
                this.phone = phone;
            }
        }
        public String getEmail() {
            return email == null ? "" : email;
        }

        public String getPhone() {
            return phone == null ? "" : phone;
        }

        public void setFirstName(String firstName) {
            if (firstName == null) {
                this.firstName = "";
            } else {
                this.firstName = firstName;
            }
        }

        public String getWebsite() {
            return website == null ? "" : website;
        }

        public String getLastName() {
            return lastName == null ? "" : lastName;
        }

        public String getAddress() {
            return address == null ? "" : address;
        }

        public int getProfileId() {
            return profileId;
        }

        public void setProfileId(int profileId) {
            this.profileId = profileId;
        }


        /**
         * None of these four fields has a setter in this class, so their getters fall back to "".
         */
        private String city;
        private String country;
        private String state;
        private String zipCode;

        public String getCity() {
            return city == null ? "" : city;
        }

        public String getCountry() {
            return country == null ? "" : country;
        }

        public int getId() {
            // Returns the same profileId as getProfileId.
            return profileId;
        }

        public String getState() {
            return state == null ? "" : state;
        }

        public String getZipCode() {
            return zipCode == null ? "" : zipCode;
        }

        public String getZipcode() {
            // Returns the same value as getZipCode.
            return getZipCode();
        }
    }
