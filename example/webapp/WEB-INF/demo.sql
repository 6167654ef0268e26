create table demo_user ([id] int identity primary key, [name] varchar(50), [created] datetime);
insert into demo_user ([name], [created]) values ('张三', '2024-01-01 08:00:00');
insert into demo_user ([name], [created]) values ('李四', '2024-01-02 09:00:00');
insert into demo_user ([name], [created]) values ('王五', '2024-01-03 10:00:00');
insert into demo_user ([name], [created]) values ('赵六', '2024-01-04 11:00:00');
insert into demo_user ([name], [created]) values ('孙七', '2024-01-05 12:00:00');
