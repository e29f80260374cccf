/*
 * Starts a Spring Boot context over the repository and test implementation packages and takes its
 * AbsModelRepository bean. It then runs one full cycle over SysEnum rows of type "example": it
 * deletes leftovers, inserts three rows, queries them, updates one, deletes one and counts the
 * rest. Each step prints its result, and the try-with-resources closes the context at the end.
 */
package com.evvivex.example;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.model.sys.SysEnum;
import com.evvivex.repository.core.AbsModelRepository;

import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The library on an application's side: Spring Boot with the library's configuration, and a few
 * SysEnum rows saved, found, updated and deleted. Settings: config/application.yml beside it.
 */
@SpringBootApplication(scanBasePackages = {"com.evvivex.repository", "com.evvivex.test.db.imp"}, proxyBeanMethods = false)
public class Example {

    public static void main(String[] args) {
        try (ConfigurableApplicationContext context = SpringApplication.run(Example.class, args)) {
            AbsModelRepository dao = context.getBean(AbsModelRepository.class);
            User user = new User();
            user.setPkUuid("example");
            // The user goes into this thread's context before any repository call, and every call
            // below runs on this same thread.
            ThreadLocalContext.get().setUser(user);

            SysEnum old = SysEnum.n();
            old.where().addEq(SysEnum.ENUM_TYPE, "example");
            // The saved rows use fixed enum ids, so the rows of a previous run are removed first;
            // the printed number is the affected-row count of the DELETE.
            System.out.println("removed from an earlier run: " + dao.delete(old));

            for (String[] row : new String[][] {{"1", "male"}, {"2", "female"}, {"9", "unknown"}}) {
                SysEnum sysEnum = SysEnum.n().setEnumId("example_" + row[0]).setEnumCode(row[0]).setEnumName(row[1])
                        .setUpEnum("sex").setEnumOrder(Integer.parseInt(row[0])).setEnumType("example");
                // save returns the model it was given, so getSerno reads whatever the insert left
                // on that object.
                System.out.println("saved " + dao.save(sysEnum).getSerno() + " " + row[1]);
            }

            SysEnum query = SysEnum.n(true).setEnumType("example");
            // Only orders below 5 pass, so "9 unknown" is dropped; with ascending order, found is
            // [1 male, 2 female].
            query.where().addLT(SysEnum.ENUM_ORDER, 5);
            query.setOrderBy(SysEnum.ENUM_ORDER.asc());
            List<SysEnum> found = dao.findAll(query);
            found.forEach(e -> System.out.println("found " + e.getEnumCode() + " " + e.getEnumName()));

            // Only the name is set, with enum id example_2 as the condition, so just the female
            // row changes.
            SysEnum update = SysEnum.n().setEnumName("woman");
            update.where().addEq(SysEnum.ENUM_ID, "example_2");
            // found.get(1) is the female row (enum id example_2), so findOne reads back the new
            // name "woman".
            System.out.println("updated: " + dao.update(update) + ", now "
                    + dao.findOne(found.get(1).getSerno(), SysEnum.class).getEnumName());

            // found.get(0) is the male row; of the three rows saved, the female and unknown rows
            // remain for the count below.
            System.out.println("deleted: " + dao.delete(found.get(0).getSerno(), SysEnum.class));
            System.out.println("left: " + dao.findAll(SysEnum.n(true).setEnumType("example")).size() + " rows");
        }
    }
}
