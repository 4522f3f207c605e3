/*
 * Mutable holder that pairs an authority with its authorizations; the getter returns the stored
 * list itself, so changes made through it affect this object.
 */
package app.util2;

import com.dalrera.airmapsdk.models.rules.DalreRaAuthority;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;

import java.util.ArrayList;

public class AuthorityRules {
    public DalreRaAuthority authority;
    public ArrayList<DalreRaAuthorization> authorizations;

    public AuthorityRules(DalreRaAuthority authority, ArrayList<DalreRaAuthorization> authorizations) {
        this.authority = authority;
        this.authorizations = authorizations;
    }

    public ArrayList<DalreRaAuthorization> getAuthorizations() {
        return authorizations;
    }
}
