/*
 * Checks the value ShardCode gives for each scope: a trimmed request parameter, the servlet path
 * without its leading slash, a fixed value, an empty string for None, and a fixed value passed
 * through a converter. OrganSharding's default code is taken from the thread-local user's organ
 * id, and scopes that read the request throw when given none.
 */
package com.evvivex.repository.sharding.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.repository.sharding.impl.OrganSharding;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class ShardCodeTest {

    @Test
    void eachScopeGivesItsValue() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("organ", " 9876543 ");
        request.setServletPath("/order/list");
        assertEquals("9876543", new ShardCode("organ", ShardCode.Scope.Request).getValue(request));
        assertEquals("order/list", new ShardCode(ShardCode.Scope.Url).getValue(request));
        assertEquals("fixed", new ShardCode("k", ShardCode.Scope.Value, "fixed").getValue(null));
        assertEquals("", new ShardCode("k", ShardCode.Scope.None).getValue(null));
        assertEquals("X-fixed", new ShardCode("k", ShardCode.Scope.Value, "fixed", v -> "X-" + v).getValue(null));
    }

    @Test
    void userPropertyIsCutByOrganShardingsCallback() {
        User user = new User();
        user.setOrganId("1234567");
        ThreadLocalContext.get().setUser(user);
        try {
            // Organ 1234567 gives "123"; with no user the value is empty.
            assertEquals("123", new OrganSharding().defaultShardDbCode().getValue(null));
            ThreadLocalContext.get().setUser(null);
            assertEquals("", new OrganSharding().defaultShardDbCode().getValue(null));
        } finally {
            // Clears the user so later tests on the same thread don't inherit it.
            ThreadLocalContext.get().setUser(null);
        }
    }

    @Test
    void requestScopesRefuseAMissingRequest() {
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> new ShardCode("organ", ShardCode.Scope.Request).getValue(null));
        // The exact message text is checked.
        assertEquals("入参不能为空", e.getMessage());
        assertThrows(RuntimeException.class, () -> new ShardCode(ShardCode.Scope.Url).getValue(null));
    }
}
