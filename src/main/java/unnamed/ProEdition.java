/*
 * Edition subclass that reports kind 11 and the edition name "pro".
 */
package unnamed;

import com.lannetia.app.Edition;

public class ProEdition extends Edition {
    @Override
    public final byte getKind() {
        return 11;
    }

    @Override
    public final String getEditionName() {
        return "pro";
    }
}
