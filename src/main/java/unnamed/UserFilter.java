package unnamed;

import java.util.HashSet;

/**
 * A set of user names that users are matched against.
 */
public class UserFilter extends HashSet
{
   /**
    * @param user a user
    * @return true if the user's name is in the set
    */
   public boolean matches(PropertyValue user)
   {
      // A null user never matches. The match is by name, so the set holds names, not users.
      return user != null && contains(user.name);
   }
}
