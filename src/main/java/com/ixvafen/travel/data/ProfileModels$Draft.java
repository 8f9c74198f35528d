package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

public class ProfileModels$Draft {
        public String name = "";
        /**
         * Integer rather than int, so sex can be null instead of defaulting to 0.
         */
        public Integer sex;
        public String birthday = "";
        public String province = "";
        public String city = "";
        public String address = "";
        public String introduction = "";
        public String cover_media_id = "";
        public List<String> tags = new ArrayList<>();
        public long version;
        public String identity_revision = "";
    
}
