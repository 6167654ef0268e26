/*
DBTools 执行的初始化脚本：每条语句以单独一行的 go 结束
*/
-- 演示表
create table demo_user ([id] int identity primary key, [name] varchar(50))
go
insert into demo_user ([name]) values ('张三')
go
insert into demo_user ([name]) values ('李四')
go
